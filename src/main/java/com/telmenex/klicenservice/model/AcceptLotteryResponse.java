/*
 * Declares an empty type with no fields, state or behavior.
 */
package com.telmenex.klicenservice.model;

public class AcceptLotteryResponse {
}
