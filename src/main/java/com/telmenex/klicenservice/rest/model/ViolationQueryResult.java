/*
 * Holds the outcome of a violation query: status flags, an error code and message, a custom error
 * code, a search time and extra text, the platform names, and a list of ViolationRecord entries.
 * Two fields carry Gson SerializedName annotations that map them to snake_case keys; the other
 * fields have no annotation. isInputError checks the error code against a fixed set of values.
 */
package com.telmenex.klicenservice.rest.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ViolationQueryResult {
    /**
     * A public constant of 100; nothing in this class compares against it.
     */
    public static final int TYPE_QUERY_SUCCESS = 100;
    private boolean HasData;
    private int ErrorCode;
    private boolean Success;
    private String ErrMessage;
    private String ResultType;
    private String LastSearchTime;
    private String Other;
    private int CustomErrorCode;
    @SerializedName("query_platform")
    private String queryPlatform;
    @SerializedName("query_platform_cn")
    private String queryPlatformCn;
    /**
     * May be null until set; the getter returns the stored list itself.
     */
    private ArrayList<ViolationRecord> Records;

    /**
     * Returns true for exactly four ErrorCode values: -6, -61, -62 and -63. For example, ErrorCode
     * -62 gives true, while -64 or 0 gives false.
     */
    public boolean isInputError() {
        return ErrorCode == -6
                || ErrorCode == -61
                || ErrorCode == -62
                || ErrorCode == -63;

    }

    public boolean isHasData() {
        return HasData;
    }

    public void setHasData(boolean hasData) {
        // The parameter differs from the field only by letter case, so the bare name on the left
        // refers to the field, not the parameter; the other setters of capitalized fields rely on
        // the same rule.
        HasData = hasData;
    }

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int errorCode) {
        ErrorCode = errorCode;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public String getErrMessage() {
        return ErrMessage;
    }

    public void setErrMessage(String errMessage) {
        ErrMessage = errMessage;
    }

    public String getResultType() {
        return ResultType;
    }

    public void setResultType(String resultType) {
        ResultType = resultType;
    }

    public String getLastSearchTime() {
        return LastSearchTime;
    }

    public void setLastSearchTime(String lastSearchTime) {
        LastSearchTime = lastSearchTime;
    }

    public String getOther() {
        return Other;
    }

    public void setOther(String other) {
        Other = other;
    }

    public ArrayList<ViolationRecord> getRecords() {
        return Records;
    }

    public void setRecords(ArrayList<ViolationRecord> records) {
        Records = records;
    }

    public int getCustomErrorCode() {
        return CustomErrorCode;
    }

    public void setCustomErrorCode(int customErrorCode) {
        CustomErrorCode = customErrorCode;
    }

    public String getQueryPlatform() {
        return queryPlatform;
    }

    public void setQueryPlatform(String queryPlatform) {
        this.queryPlatform = queryPlatform;
    }

    public String getQueryPlatformCn() {
        return queryPlatformCn;
    }

    public void setQueryPlatformCn(String queryPlatformCn) {
        this.queryPlatformCn = queryPlatformCn;
    }
}
