package com.lzy.okgo.request;

/**
 * Replacement for OkGo's PUT request (see BodyRequest).
 */
public class PutRequest<T> extends BodyRequest<T, PutRequest<T>> {

    public PutRequest(String url) {
        super("PUT", url);
    }
}
