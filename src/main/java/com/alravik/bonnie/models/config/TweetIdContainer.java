package com.alravik.bonnie.models.config;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * List of tweet ids with an error flag and reason.
 */
public class TweetIdContainer implements Serializable {
    public boolean error;
    public String reason;

    public ArrayList<Long> tweets;

    public boolean isValid() {
        // Valid only with no error and at least one id; a null or empty list fails.
        return !error && (tweets != null && tweets.size() > 0);
    }
}
