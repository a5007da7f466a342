package com.lzy.okgo.model;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Replacement for OkGo's form parameters, sent as multipart/form-data: text fields and file parts
 * in the order put.
 */
public class HttpParams {

    private final MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);

    /** isReplace is taken for the callers' signature; they never repeat a key. */
    public void put(String key, String value, boolean... isReplace) {
        form.addFormDataPart(key, value);
    }

    public void put(String key, File file, String fileName, MediaType contentType) {
        form.addFormDataPart(key, fileName, RequestBody.create(file, contentType));
    }

    public RequestBody toRequestBody() {
        return form.build();
    }
}
