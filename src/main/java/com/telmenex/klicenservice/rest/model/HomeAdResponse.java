package com.telmenex.klicenservice.rest.model;

/**
 * Ads of the home page
 */
public class HomeAdResponse {
}
