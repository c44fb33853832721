package com.telmenex.klicenservice.Request;

/**
 * Answer to recording an operation that earns experience
 */
public class ExpRuleResponse {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
