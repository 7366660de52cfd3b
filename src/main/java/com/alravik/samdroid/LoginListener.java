package com.alravik.samdroid;

import com.alravik.samdroid.models.UserData;

/**
 * Success and failure both arrive on the main thread.
 */
public interface LoginListener {
    void onLoginSuccess(UserData userData);

    void onLoginFailure();
}
