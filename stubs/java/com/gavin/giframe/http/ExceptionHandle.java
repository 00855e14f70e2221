// Working replacement of the giframe library (com.gavin.giframe): turns a request failure into a readable ResponseThrowable.
package com.gavin.giframe.http;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import org.json.JSONException;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class ExceptionHandle {
    public static ResponseThrowable handleException(Throwable e) {
        if (e instanceof JsonParseException || e instanceof MalformedJsonException || e instanceof JSONException) {
            return new ResponseThrowable(1001, "数据解析错误", e);
        }
        if (e instanceof SocketTimeoutException) {
            return new ResponseThrowable(1003, "网络连接超时", e);
        }
        if (e instanceof IOException) {
            return new ResponseThrowable(1002, "网络连接失败，请检查网络", e);
        }
        return new ResponseThrowable(1000, "未知错误", e);
    }
}
