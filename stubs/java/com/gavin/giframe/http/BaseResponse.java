// Working replacement of the giframe library (com.gavin.giframe): the server's JSON envelope {code, msg, data}.
package com.gavin.giframe.http;

public class BaseResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
