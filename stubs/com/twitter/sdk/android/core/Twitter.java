// Stand-in for Twitter Kit (not served by any registry): set up once with the app's context,
// which the kit's requests need to find the tweet server.
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {
    private static volatile Twitter instance;

    private final Context context;

    private Twitter(Context context) {
        this.context = context;
    }

    public static void initialize(Context context) {
        if (instance == null) {
            synchronized (Twitter.class) {
                if (instance == null) {
                    instance = new Twitter(context.getApplicationContext());
                }
            }
        }
    }

    /** Throws when initialize was never called, as the kit does. */
    public static Twitter getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
