/*
 * Carries a failed BaseResponse inside an unchecked exception, so a catcher can read the full
 * response and not just its message.
 */
package com.telmenex.klicenservice.rest.exception;

import com.telmenex.klicenservice.rest.model.BaseResponse;

/**
 * Rest异常
 */
public class BaseResponseFailException extends RuntimeException {

    private final BaseResponse<?> baseResponse;

    public BaseResponseFailException(BaseResponse<?> baseResponse) {
        // The exception message is the response's msg, and a null baseResponse throws a
        // NullPointerException here.
        super(baseResponse.getMsg());
        this.baseResponse = baseResponse;
    }

    public BaseResponse<?> getBaseResponse() {
        return baseResponse;
    }
}
