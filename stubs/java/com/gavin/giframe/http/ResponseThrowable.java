// Working replacement of the giframe library (com.gavin.giframe): a request failure with a code and a readable message.
package com.gavin.giframe.http;

public class ResponseThrowable extends Exception {
    public final int code;
    public final String message;

    public ResponseThrowable(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.message = message;
    }
}
