package com.telmenex.klicenservice.Response;

/**
 * Answer to recording an operation
 */
public class SuccessResponse {
}
