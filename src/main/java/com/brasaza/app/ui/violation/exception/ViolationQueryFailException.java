package com.brasaza.app.ui.violation.exception;

/**
 * A violation query the server answered with a failure: its code and the message to show.
 */
public class ViolationQueryFailException extends RuntimeException {
    private final int code;

    public ViolationQueryFailException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
