/*
 * Declares an empty model type with no fields or methods.
 */
package com.brasaza.app.maintenance.model;

public class Coupon {
}
