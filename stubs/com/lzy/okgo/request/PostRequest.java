package com.lzy.okgo.request;

/**
 * Replacement for OkGo's POST request (see BodyRequest).
 */
public class PostRequest<T> extends BodyRequest<T, PostRequest<T>> {

    public PostRequest(String url) {
        super("POST", url);
    }
}
