/*
 * Extends IOException so that Converter.convert can throw it; it keeps the response body of the
 * rejected call.
 */
package com.telmenex.klicenservice.rest.converter.baseResponseConverter;

import java.io.IOException;

import okhttp3.ResponseBody;

class UnauthorizedException extends IOException {

    private final ResponseBody responseBody;

    public UnauthorizedException(ResponseBody responseBody) {
        super("未认证，token过期");
        this.responseBody = responseBody;
    }
}
