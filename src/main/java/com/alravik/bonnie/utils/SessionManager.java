package com.alravik.bonnie.utils;

import android.content.Context;

/**
 * The one ErrorHandler of the app. It keeps no state of its own, so every section shares it.
 */
public final class SessionManager extends ErrorHandler {
    private static SessionManager instance;

    private SessionManager() {
    }

    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }
}
