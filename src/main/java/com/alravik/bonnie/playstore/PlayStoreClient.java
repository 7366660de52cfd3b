/*
 * Fetches app lists from the app server's Google Play service endpoints and opens Play Store
 * pages. fetchPlayStoreApps and fetchUpdate build a URL through api, then hand it to fetchUrl,
 * which makes a blocking HTTP call, parses the JSON with Gson and calls the callback once. It
 * passes either the exception and an empty list, or null and the parsed details.
 * fetchPlayStoreApps then keeps only the apps that match an OtherApp in the config. The
 * package-private fields api, context and appConfig must be set before any fetch;
 * BackgroundPlayStoreClient sets them when it initializes.
 */
package com.alravik.bonnie.playstore;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.GooglePlayServiceResponse;
import com.alravik.bonnie.models.PlayStoreApp;
import com.alravik.bonnie.models.config.OtherApp;
import com.alravik.bonnie.utils.HttpClients;
import com.alravik.bonnie.utils.ServerUrls;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class PlayStoreClient {
    private static final String LOG_TAG = "PlayStore";

    /**
     * Receives the outcome of a fetch. The exception is null on success, and the list is empty on
     * a fetch failure.
     */
    public interface PlayStoreCallback {
        void onResult(Exception exception, List<PlayStoreApp> apps);
    }

    ServerUrls api;
    Context context;
    ConfigManager appConfig;

    public static void openStoreListing(Context context) {
        openStorePage(context,getPackageName(context));
    }
    private static String getPackageName(Context context)
    {
        return context.getApplicationContext().getPackageName();
    }
    /**
     * Tries the market: scheme first. If no installed activity handles it, the https store page
     * for the same package is opened.
     */
    public static void openStorePage(Context context, String packageName) {

        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public void fetchPlayStoreApps(PlayStoreCallback callback) {
        String url = api.buildUrl("/googleplayservice/getApps", true);
        // Wraps the caller's callback so that the parsed list is filtered before the caller sees
        // it.
        fetchUrl(url, (error, apps) -> {
            // On a fetch failure the list is empty and unmodifiable, so the filtering below is
            // skipped.
            if (error != null) {
                callback.onResult(error, apps);
                return;
            }

            // Add proper OtherApps to the apps
            for (Iterator<PlayStoreApp> iterator = apps.iterator(); iterator.hasNext(); ) {
                PlayStoreApp wsApp = iterator.next();
                OtherApp otherApp = appConfig.getOtherAppsBySlug().get(wsApp.slug);

                if(otherApp == null) {
                    iterator.remove();
                }
                else{
                    wsApp.otherApp = otherApp;
                }
            }

            // Everything was filtered out, for example when three apps came back and none matched
            // a slug. The caller then gets an error together with the empty list.
            if (apps.isEmpty()) {
                error = new RuntimeException("No PlayStoreApps with valid OtherApps");
            }
            callback.onResult(error, apps);
        });
    }

    public void fetchUpdate(PlayStoreCallback callback) {
        String packageName =  getPackageName(context);
        // The app's own package name goes into the path. The result is passed straight to the
        // caller without the OtherApp filtering.
        String url = api.buildFormattedUrl("/googleplayservice/getUpdate/%s", true, packageName);
        fetchUrl(url, callback);
    }

    /**
     * Blocks the calling thread for the whole request. BackgroundPlayStoreClient overrides this to
     * run it from a BackgroundExecutor task.
     */
    void fetchUrl(String url, PlayStoreCallback callback) {
        final Request request = new Request.Builder().url(url).build();

        // Starts empty so the catch block can log it even when the request or the read fails
        // before a body exists.
        String body = "";
        List<PlayStoreApp> details;
        try {
            final Response response = HttpClients.redirectClient.newCall(request).execute();
            body = response.body().string();

            final GooglePlayServiceResponse wsResponse = new Gson().fromJson(body, GooglePlayServiceResponse.class);
            // A reported error and an empty details list both become exceptions, so the caller
            // gets a single failure path.
            if (wsResponse.error) {
                throw new RuntimeException("Error from the GooglePlayService");
            } else if (wsResponse.details.isEmpty()) {
                throw new RuntimeException("No results returned by the GooglePlayService");
            }

            details = wsResponse.details;
        } catch (Exception e) {
            Log.e(LOG_TAG, "URL: " + url);
            Log.e(LOG_TAG, "Body: " + body);
            e.printStackTrace();

            callback.onResult(e, Collections.emptyList());
            return;
        }
        // Outside the try, so an exception thrown by the callback does not call it again.
        callback.onResult(null, details);
    }

}
