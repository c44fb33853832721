package com.telmenex.klicenservice.rest.model.reservation;

/**
 * Answer to a new reservation
 */
public class CreateOrderResponse {
}
