/*
 * Uniform result wrapper. The data constructor marks success with code 10000, while the code-only
 * and code-plus-message constructors carry failures and leave data null. All fields are public and
 * mutable.
 */
package com.pelrorex.tryfits.common.net.response;

/**
 * 客户端的应答包装：code 10000 成功，-1 客户端/服务错误，-2 网络错误，其余为服务端错误码。
 */
public class AbsResponse<T> {

    public int code;
    public String msg;
    public T data;

    public AbsResponse(int code) {
        this.code = code;
    }

    public AbsResponse(T data) {
        this.code = 10000;
        this.data = data;
    }

    public AbsResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "AbsResponse{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
