package com.telmenex.klicenservice.rest.model;

/**
 * A page of activities of a shop
 */
public class Actions {
}
