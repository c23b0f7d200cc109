package com.pelrorex.tryfits.common.net.response;

/**
 * 非 2xx 应答的包体 {"code": int, "msg": string}
 */
public class ErrorResponse {
    public int code;
    public String msg;
}
