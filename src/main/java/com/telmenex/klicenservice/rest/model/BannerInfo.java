package com.telmenex.klicenservice.rest.model;

/**
 * A banner of the home page
 */
public class BannerInfo {
}
