package com.alravik.bonnie.utils;

import android.content.Context;

/**
 * The one ServerUrls of the app, on the application context.
 */
public final class AppServerUrls extends ServerUrls {
    private static AppServerUrls instance;

    private AppServerUrls(Context context) {
        super(context);
    }

    public static synchronized AppServerUrls getInstance(Context context) {
        if (instance == null) {
            instance = new AppServerUrls(context.getApplicationContext());
        }
        return instance;
    }
}
