// Stand-in for Twitter Kit (not served by any registry): a successful answer and the HTTP
// response it came in.
package com.twitter.sdk.android.core;

import okhttp3.Response;

public class Result<T> {
    public final T data;
    public final Response response;

    public Result(T data, Response response) {
        this.data = data;
        this.response = response;
    }
}
