package com.telmenex.klicenservice.model;

/**
 * A page of photos of a user
 */
public class PhotoList {
}
