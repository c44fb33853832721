package com.telmenex.klicenservice.Response;

/**
 * Background image of a user's home page
 */
public class HomeBackgroundResponse {
}
