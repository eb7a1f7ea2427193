/*
 * Wraps a request outcome as a SUCCESS or FAILURE value, a reason string and an untyped payload
 * that callers cast to the type they expect.
 */
package com.obtanex.yuexiangzhongyou.model;

/**
 * <p>Description: 网络请求结果。</p>
 */
public class Result {

    public enum ReturnValue {
        SUCCESS, FAILURE
    }

    private ReturnValue value;
    private String reason;
    /**
     * Null when the result is built with the two-argument constructor.
     */
    private Object object;

    public Result(ReturnValue value, String reason) {
        this(value, reason, null);
    }

    public Result(ReturnValue value, String reason, Object object) {
        this.value = value;
        this.reason = reason;
        this.object = object;
    }

    public boolean isSuccess() {
        return value == ReturnValue.SUCCESS;
    }

    public String getReason() {
        return reason;
    }

    public Object getObject() {
        return object;
    }
}
