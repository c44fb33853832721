package com.telmenex.klicenservice.rest.model;

/**
 * A page of maintenance shops (legacy api)
 */
public class MaintainResponse<T> {
}
