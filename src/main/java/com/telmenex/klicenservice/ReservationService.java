/*
 * Declares an empty service class that holds no fields or methods.
 */
package com.telmenex.klicenservice;

public class ReservationService {
}
