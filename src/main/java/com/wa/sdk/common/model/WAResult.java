/*
 * Plain mutable holder for a result. The no-argument constructor leaves code 0 and message and
 * data null, and the setters let a caller fill or change each part later. toString prints all
 * three, writing null for an unset message or data.
 */
package com.wa.sdk.common.model;

/**
 * A result code and message, with the data the call gave.
 */
public class WAResult<T> {
    private int code;
    private String message;
    private T data;

    public WAResult() {
    }

    public WAResult(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "WAResult{code=" + code + ", message='" + message + "', data=" + data + "}";
    }
}
