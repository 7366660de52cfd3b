/*
 * Looks up the user for a session key by calling the gateway's getUser endpoint and reports to a
 * UserDataListener. The request is queued on a new OkHttp client through an instrumentation
 * wrapper, so both listener calls happen on OkHttp's worker thread and callers post to the main
 * thread themselves. A response counts as success only when it parses to UserData with meta
 * present and meta.isError false.
 */
package com.alravik.samdroid;

import android.net.Uri;

import com.alravik.samdroid.models.SAMSession;
import com.alravik.samdroid.models.UserData;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UserDataFetcher {
    private final SamUrlFactory urlFactory;

    public UserDataFetcher(SamUrlFactory urlFactory) {
        this.urlFactory = urlFactory;
    }

    public void fetchUserData(SAMSession session, final UserDataListener listener) {
        // Delegates with the session's key, so session must not be null.
        fetchUserData(session.getSessionKey(), listener);
    }

    public void fetchUserData(String sessionKey, final UserDataListener listener) {
        Uri.Builder userUrlBuilder = Uri.parse(urlFactory.getGatewayUrl("getUser")).buildUpon()
                .appendQueryParameter("sessionKey", sessionKey);
        OkHttpClient client = new OkHttpClient();

        final Request request = OkHttp3Instrumentation.build(new Request.Builder()
                .url(userUrlBuilder.toString()));

        Call call = OkHttp3Instrumentation.newCall(client, request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                listener.onError(e == null ? "" : e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Gson gson = new Gson();
                UserData userData = null;
                try {
                    userData = gson.fromJson(response.body().string(), UserData.class);
                } catch (JsonParseException e) {
                    // Not JSON; reported below like an empty body
                }
                // Errors come inside a normal response body through meta.isError, so the HTTP
                // status is not checked here. A body without them (empty, or an error page) is
                // an error too.
                if (userData == null || userData.meta == null) {
                    // Example: an empty body with status 503 gives "No user data in the answer,
                    // HTTP 503".
                    listener.onError("No user data in the answer, HTTP " + response.code());
                } else if (userData.meta.isError) {
                    listener.onError(userData.meta.displayMessage);
                } else {
                    listener.onUserData(userData);
                }
            }
        });
    }
}
