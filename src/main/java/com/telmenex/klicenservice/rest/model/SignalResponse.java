package com.telmenex.klicenservice.rest.model;

/**
 * Signal of the terminal of a vehicle
 */
public class SignalResponse {
}
