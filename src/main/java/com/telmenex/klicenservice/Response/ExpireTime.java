package com.telmenex.klicenservice.Response;

/**
 * Expiry of a log-in ticket
 */
public class ExpireTime {
}
