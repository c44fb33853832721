package com.telmenex.klicenservice.model;

/**
 * Answer to a lottery sign-in
 */
public class LotterySingResponse {
}
