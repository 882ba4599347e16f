package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Response;

/**
 * Stand-in for okhttputils' StringCallback: the reply body as a String.
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }
}
