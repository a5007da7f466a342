package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

/**
 * Replacement for OkGo's string callback: called on the main thread with the answer as text.
 */
public abstract class StringCallback {

    /** A 2xx answer. */
    public abstract void onSuccess(Response<String> response);

    /** Any other answer, or no answer (message() gives the reason). */
    public void onError(Response<String> response) {
    }

    public void uploadProgress(Progress progress) {
    }
}
