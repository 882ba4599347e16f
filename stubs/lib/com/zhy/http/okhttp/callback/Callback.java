package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Stand-in for okhttputils' Callback: parseNetworkResponse runs on a worker thread,
 * onError/onResponse on the main thread. inProgress is never called by the stand-in itself.
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public void inProgress(float progress, long total) {
    }

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
