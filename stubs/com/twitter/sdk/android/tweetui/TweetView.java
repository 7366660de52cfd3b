// Stand-in for Twitter Kit (not served by any registry): shows a tweet's author and text.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.widget.TextView;

import com.twitter.sdk.android.core.models.Tweet;

public class TweetView extends TextView {

    public TweetView(Context context, Tweet tweet) {
        super(context);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setTweet(tweet);
    }

    /** "Name @handle" on the first line and the text below; a null tweet shows nothing. */
    public void setTweet(Tweet tweet) {
        if (tweet == null) {
            setText("");
        } else if (tweet.user == null) {
            setText(tweet.text);
        } else {
            setText(tweet.user.name + " @" + tweet.user.screenName + "\n" + tweet.text);
        }
    }
}
