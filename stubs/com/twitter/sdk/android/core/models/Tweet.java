// Stand-in for Twitter Kit (not served by any registry): a tweet as the tweet stand-in server
// sends it.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class Tweet {
    public final long id;
    @SerializedName("created_at")
    public final String createdAt;
    public final String text;
    public final User user;

    public Tweet(long id, String createdAt, String text, User user) {
        this.id = id;
        this.createdAt = createdAt;
        this.text = text;
        this.user = user;
    }
}
