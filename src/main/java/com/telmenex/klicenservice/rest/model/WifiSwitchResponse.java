package com.telmenex.klicenservice.rest.model;

/**
 * Answer to switching the WiFi of a terminal
 */
public class WifiSwitchResponse {
}
