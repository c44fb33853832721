package com.brasaza.app.reservation.error

/**
 * A failed reservation order request; the message is shown to the user.
 */
class ReservationThrowable(message: String) : Throwable(message)
