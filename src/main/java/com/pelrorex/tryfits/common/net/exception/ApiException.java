/*
 * Checked exception that pairs a message with a numeric code, which getCode exposes to callers.
 */
package com.pelrorex.tryfits.common.net.exception;

/**
 * 接口返回的错误或无法解析的应答，code 为服务端错误码或 -1。
 */
public class ApiException extends Exception {

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
