package com.galnelor.run.network;

/**
 * A failed call: the server's code and msg, or code -1 with the cause when the network failed.
 */
public class HttpThrowable extends Exception {
    private final int code;

    public HttpThrowable(int code, String message) {
        super(message);
        this.code = code;
    }

    public HttpThrowable(Throwable cause) {
        super("网络异常,请检查网络", cause);
        this.code = -1;
    }

    public int getCode() {
        return code;
    }
}
