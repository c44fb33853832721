/*
 * Declares an empty model class with no fields, accessors or behavior.
 */
package com.telmenex.klicenservice.rest.model;

public class Shop {
}
