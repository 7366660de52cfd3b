package com.alravik.bonnie.utils;

import android.content.Context;

/**
 * The one ErrorHandler of the app. It keeps no state of its own, so every section shares it.
 */
public final class SharedErrorHandler extends ErrorHandler {
    private static SharedErrorHandler instance;

    private SharedErrorHandler() {
    }

    public static synchronized SharedErrorHandler getInstance(Context context) {
        if (instance == null) {
            instance = new SharedErrorHandler();
        }
        return instance;
    }
}
