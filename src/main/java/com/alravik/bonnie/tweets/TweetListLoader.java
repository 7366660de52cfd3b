/*
 * Fetches a section's tweets in two steps and reports the outcome through deliver. First it makes
 * a blocking HTTP call to the app server for the section's tweet IDs. Then it passes those IDs to
 * TweetUtils, which loads the tweets and answers through a callback. Because the first call
 * blocks, loadTweets must not run on the main thread; PostingTweetListLoader runs it in the
 * background and overrides deliver to hand the result back on the UI thread. The context and urls
 * fields must be set before loadTweets is called.
 */
package com.alravik.bonnie.tweets;

import android.content.Context;
import android.util.Log;

import com.alravik.bonnie.models.config.TweetIdContainer;
import com.alravik.bonnie.models.config.sections.TwitterSectionModel;
import com.alravik.bonnie.utils.ApiHeaders;
import com.alravik.bonnie.utils.ServerUrls;
import com.alravik.bonnie.utils.HttpClients;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TweetUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class TweetListLoader {
    Context context;
    ServerUrls urls;

    /**
     * Receives the loaded tweets, or a notice that loading them failed.
     */
    public interface LoadCallback {
        void onSuccess(List<Tweet> tweets);

        void onFailure();
    }

    public void loadTweets(final TwitterSectionModel section, final LoadCallback callback) {
        String twitterServiceTwitterUuidEndpoint = "/twitterservice/listByUuid/" + section.uuid;

        String url = urls.buildUrl(twitterServiceTwitterUuidEndpoint, true);
        TweetIdContainer container = null;
        Request okHttpRequest = new Request.Builder()
            .url(url)
            .headers(ApiHeaders.getHeaders(context))
            .build();

        // This starts as an empty string, so the error log still prints something when the request
        // fails before any body is read.
        String tweetIdJson = "";
        try {
            // execute() blocks the calling thread until the response arrives.
            Response result = HttpClients.redirectClient.newCall(okHttpRequest).execute();
            tweetIdJson = result.body().string();
            // Both a failed request and malformed JSON end up in the catch block with container
            // still null.
            container = new GsonBuilder().create().fromJson(tweetIdJson, TweetIdContainer.class);
        } catch (JsonSyntaxException | IOException e) {
            Log.e("TweetFactory", "URL: " + okHttpRequest.url().toString());
            Log.e("TweetFactory", "Method: " + okHttpRequest.method());
            Log.e("TweetFactory", "Twitter list: " + section.list);
            Log.e("TweetFactory", "Body: " + okHttpRequest.body());
            Log.e("TweetFactory", "Response: " + tweetIdJson);
            e.printStackTrace();
        }

        // A null container here means the request or the parse failed; a container that fails
        // isValid came back with a reason from the server, and that reason is logged.
        if (container == null || !container.isValid()) {
            Log.e("TweetFactory", "Error fetching Tweet IDs from TwitterService, reason: " + (container == null ? "" : container.reason));
            // Returning early means TweetUtils is never called when there are no valid IDs.
            deliver(null, callback);
            return;
        }

        // TweetUtils needs Twitter Kit to be initialized first, which PostingTweetListLoader does
        // in its constructor.
        TweetUtils.loadTweets(container.tweets, new Callback<List<Tweet>>() {

            @Override
            public void success(Result<List<Tweet>> result) {
                deliver(result.data, callback);
            }

            @Override
            public void failure(TwitterException exception) {
                Log.e("TweetFactory", "Error fetching Tweets from Twitter", exception);
                deliver(null, callback);
            }
        });
    }

    /**
     * Every outcome passes through here: a null list means failure, and any non-null list, even an
     * empty one, means success. Subclasses override this to choose the thread the callback runs
     * on.
     */
    void deliver(List<Tweet> tweets, LoadCallback callback) {
        if (tweets == null) {
            callback.onFailure();
        } else {
            callback.onSuccess(tweets);
        }
    }
}
