package com.telmenex.klicenservice.rest.model;

/**
 * Answer to storing a car knowledge article
 */
public class StarCarGuideResponse {
}
