package com.telmenex.klicenservice.rest.model;

/**
 * Answer to liking a car knowledge article
 */
public class LikeCarGuideResponse {
}
