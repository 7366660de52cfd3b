/*
 * Checks stored subscription keys against the server's /subscriptionservice/validate endpoint and
 * feeds the results to SubscriptionRegistry. Keys are kept as a string set in LinkUnlockPrefs, and
 * validateAll runs validate for each one. validate makes a blocking request on the calling thread
 * and parses a ValidatedSubscription, and handleResult then registers it or drops the key.
 * Subclasses set context, store and urlBuilder before calling init.
 */
package com.alravik.bonnie.subscription;

import android.content.Context;
import android.util.Log;

import com.alravik.bonnie.utils.ApiHeaders;
import com.alravik.bonnie.utils.HttpClients;
import com.alravik.bonnie.utils.ServerUrls;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Request;

public class SubscriptionValidator {

    Context context;

    LinkUnlockPrefs store;

    ServerUrls urlBuilder;

    // Runs once the fields are set; nothing to prepare here.
    void init() {
    }

    private void removeUrl(String url) {
        Set<String> subscriptionKeys = store.getKeys().get();
        subscriptionKeys.remove(url);
        store.getKeys().put(subscriptionKeys);
    }

    public void addUrl(String url) {
        // getOr supplies an empty set when nothing is stored yet; adding a key that is already
        // there leaves the set unchanged.
        Set<String> subscriptionKeys = store.getKeys().getOr(new HashSet<>());
        subscriptionKeys.add(url);
        store.getKeys().put(subscriptionKeys);
    }

    public void validateAll() {
        for (String url : store.getKeys().get()) {
            validate(url);
        }
    }

    void validate(final String url) {
        final String verify = urlBuilder.buildUrl("/subscriptionservice/validate/" + url, true);
        Log.d("SubscriptionService", "Verifying url: " + verify);

        Request.Builder builder = new Request.Builder()
                .headers(ApiHeaders.getHeaders(context))
                .url(verify);
        final Request request = builder.build();

        ValidatedSubscription response = null;
        String raw = "";

        // Network and parse failures are logged along with the request and whatever body was read,
        // leaving response null.
        try {
            raw = HttpClients.client.newCall(request).execute().body().string();
            response = new Gson().fromJson(raw, ValidatedSubscription.class);
        } catch (IOException | RuntimeException e) {
            Log.e("SubscriptionService", "URL: " + request.url().toString());
            Log.e("SubscriptionService", "Method: " + request.method());
            Log.e("SubscriptionService", "Body: " + request.body());
            Log.e("SubscriptionService", "Response: " + raw);
            e.printStackTrace();
        }

        // A failed or revoked response is only logged, so its key stays stored and is checked
        // again on the next validateAll.
        if (response == null || response.revoked) {
            Log.e("SubscriptionService", "Error fetching subscription validation response");
        } else {
            handleResult(response, url);
        }
    }

    void handleResult(ValidatedSubscription response, String url) {
        // Only subscriptions verified for this device are registered; any other response removes
        // its key from the store.
        if (response.isVerifiedOnDevice()) {
            SubscriptionRegistry.addSubscription(response);
        } else {
            removeUrl(url);
        }
    }
}
