package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Replacement for OkGo's request with a body, on OkHttp. The body is JSON (upJson), multipart
 * form data (params) or a file (upFile, typed by the caller's Content-Type header). execute sends
 * it asynchronously and calls back on the main thread.
 */
public abstract class BodyRequest<T, R extends BodyRequest<T, R>> {

    private final String method;
    private final String url;
    private final HttpHeaders headers = new HttpHeaders();
    private Object tag;
    private RequestBody body;

    BodyRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return self();
    }

    public R headers(HttpHeaders headers) {
        this.headers.putAll(headers);
        return self();
    }

    public R upJson(String json) {
        body = RequestBody.create(json, MediaType.get("application/json; charset=utf-8"));
        return self();
    }

    public R params(HttpParams params) {
        body = params.toRequestBody();
        return self();
    }

    /** The body has no type of its own, so the caller's Content-Type header is sent as set. */
    public R upFile(File file) {
        body = RequestBody.create(file, null);
        return self();
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public void execute(StringCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url).tag(tag)
                    .method(method, body != null ? body : RequestBody.create(new byte[0], null));
            // A JSON or multipart body sets its own Content-Type (with the boundary); OkHttp
            // sends that one in place of the header.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            request = builder.build();
        } catch (IllegalArgumentException e) {
            main.post(() -> callback.onError(new Response<>(null, -1, e.getMessage())));
            return;
        }
        OkGo.CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(new Response<>(null, -1, e.getMessage())));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try (okhttp3.Response r = response) {
                    Response<String> result = new Response<>(r.body().string(), r.code(), r.message());
                    boolean success = r.isSuccessful();
                    main.post(() -> {
                        if (success) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(result);
                        }
                    });
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }
}
