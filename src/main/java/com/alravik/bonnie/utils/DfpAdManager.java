package com.alravik.bonnie.utils;

import android.content.Context;

import com.alravik.bonnie.config.ThreadedConfigManager;

/**
 * The one AdViewHelper of the app, reading ad units from the app's config.
 */
public final class DfpAdManager extends AdViewHelper {
    private static DfpAdManager instance;

    private DfpAdManager(Context context) {
        config = ThreadedConfigManager.getInstance(context);
    }

    public static synchronized DfpAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new DfpAdManager(context.getApplicationContext());
        }
        return instance;
    }
}
