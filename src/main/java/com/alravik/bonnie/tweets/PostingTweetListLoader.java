package com.alravik.bonnie.tweets;

import android.content.Context;

import com.alravik.bonnie.models.config.sections.TwitterSectionModel;
import com.alravik.bonnie.utils.AppServerUrls;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

/**
 * Runs TweetListLoader.loadTweets() on a background thread and hands its results back on the UI thread.
 * The real guts of this is in the companion TweetListLoader class.
 */
public final class PostingTweetListLoader extends TweetListLoader {
    /**
     * Kept so init() can fill the base loader's fields before any load starts.
     */
    private Context rootContext;

    public static PostingTweetListLoader create(Context context) {
        return new PostingTweetListLoader(context);
    }

    private PostingTweetListLoader(Context context) {
        this.rootContext = context;
        init();
    }

    /**
     * The base loader reads urls and context to build the request, so both must be set here.
     */
    private void init() {
        this.urls = AppServerUrls.getInstance(rootContext);
        this.context = rootContext;
        // Twitter Kit needs the app context before TweetUtils can load tweets.
        Twitter.initialize(rootContext);
    }

    @Override
    public void loadTweets(final TwitterSectionModel section, final LoadCallback callback) {
        // Moves the blocking base load off the caller's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PostingTweetListLoader.super.loadTweets(section, callback);
                } catch (Throwable e) {
                    // Anything thrown during the load goes to the default handler, as if it were
                    // uncaught on this thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void deliver(final List<Tweet> tweets, final LoadCallback callback) {
        // Posts every outcome, including the Twitter kit's callbacks, to the UI thread so the
        // callback can touch views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PostingTweetListLoader.super.deliver(tweets, callback);
            }
        }, 0L);
    }
}
