// Stand-in for Twitter Kit (not served by any registry): looks tweets up by id on the app's tweet
// server stand-in (GET <server>/api/twitterservice/tweets?ids=1,2, a JSON list of tweets) instead
// of Twitter's API.
package com.twitter.sdk.android.tweetui;

import android.os.Handler;
import android.os.Looper;

import com.alravik.bonnie.utils.AppServerUrls;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class TweetUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private TweetUtils() {
    }

    /**
     * Loads the tweets with the given ids and hands them, in the order of the ids, to the callback
     * on the main thread. Ids the server does not know are left out. Needs Twitter.initialize.
     */
    public static void loadTweets(final List<Long> tweetIds, final Callback<List<Tweet>> cb) {
        final String url;
        try {
            StringBuilder ids = new StringBuilder();
            for (Long id : tweetIds) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(id);
            }
            url = AppServerUrls.getInstance(Twitter.getInstance().getContext())
                    .buildUrl("/twitterservice/tweets?ids=" + ids, true);
        } catch (IllegalStateException e) {
            fail(cb, new TwitterException(e.getMessage(), e));
            return;
        }

        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(cb, new TwitterException("Request for tweets failed: " + url, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final List<Tweet> tweets;
                try {
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        fail(cb, new TwitterException("HTTP " + response.code() + " for " + url + ": " + body));
                        return;
                    }
                    List<Tweet> found = GSON.fromJson(body, new TypeToken<List<Tweet>>() {}.getType());
                    tweets = inOrder(tweetIds, found);
                } catch (IOException | JsonParseException e) {
                    fail(cb, new TwitterException("Bad answer for " + url, e));
                    return;
                } finally {
                    response.close();
                }
                // The Result carries the OkHttp response, already closed above, where the kit's
                // Result holds a Retrofit response.
                final Result<List<Tweet>> result = new Result<>(tweets, response);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cb != null) {
                            cb.success(result);
                        }
                    }
                });
            }
        });
    }

    private static List<Tweet> inOrder(List<Long> tweetIds, List<Tweet> found) {
        Map<Long, Tweet> byId = new HashMap<>();
        if (found != null) {
            for (Tweet tweet : found) {
                if (tweet != null) {
                    byId.put(tweet.id, tweet);
                }
            }
        }
        List<Tweet> ordered = new ArrayList<>();
        for (Long id : tweetIds) {
            Tweet tweet = byId.get(id);
            if (tweet != null) {
                ordered.add(tweet);
            }
        }
        return ordered;
    }

    private static void fail(final Callback<List<Tweet>> cb, final TwitterException exception) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.failure(exception);
                }
            }
        });
    }
}
