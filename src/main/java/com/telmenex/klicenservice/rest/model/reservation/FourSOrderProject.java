package com.telmenex.klicenservice.rest.model.reservation;

/**
 * A service a 4S shop can be booked for
 */
public class FourSOrderProject {
}
