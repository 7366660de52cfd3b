package com.alravik.bonnie.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The shared OkHttp clients. They share one connection pool and dispatcher.
 */
public final class HttpClients {

    /** Follows no redirects: the subscription check reads the first answer. */
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .followRedirects(false)
            .followSslRedirects(false)
            .build();

    /** Follows redirects, for the services that may move. */
    public static final OkHttpClient redirectClient = client.newBuilder()
            .followRedirects(true)
            .followSslRedirects(true)
            .build();

    /** OkHttp's defaults (redirects followed), for offline downloads. */
    public static final OkHttpClient defaultClient = redirectClient;

    /** Retries on connection failure, for images. */
    public static final OkHttpClient retryClient = redirectClient.newBuilder()
            .retryOnConnectionFailure(true)
            .build();

    /** No read timeout and a ping, for web sockets that stay open. */
    public static final OkHttpClient streamingClient = redirectClient.newBuilder()
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .pingInterval(30, TimeUnit.SECONDS)
            .build();

    private HttpClients() {
    }
}
