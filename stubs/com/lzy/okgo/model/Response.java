package com.lzy.okgo.model;

/**
 * Replacement for OkGo's response: the body text, HTTP code (-1 when no answer came) and the
 * status message or failure reason.
 */
public class Response<T> {

    private final T body;
    private final int code;
    private final String message;

    public Response(T body, int code, String message) {
        this.body = body;
        this.code = code;
        this.message = message;
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }
}
