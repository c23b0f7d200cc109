/*
 * Checked wrapper that keeps the underlying failure as its cause.
 */
package com.pelrorex.tryfits.common.net.exception;

/**
 * 网络不可达、超时等 IO 错误。
 */
public class NetworkException extends Exception {

    public NetworkException(Throwable cause) {
        super(cause);
    }
}
