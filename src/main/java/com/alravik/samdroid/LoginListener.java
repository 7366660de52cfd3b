package com.alravik.samdroid;

import com.alravik.samdroid.models.UserData;

/**
 * Success arrives on the main thread; failure can come from a background thread.
 */
public interface LoginListener {
    void onLoginSuccess(UserData userData);

    void onLoginFailure();
}
