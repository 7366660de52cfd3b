/*
 * Adapts AutoLoginListener to one optional callback: user data passes through, while no session
 * and errors both arrive as null, so the callback cannot tell those two apart. With no callback,
 * every event is dropped.
 */
package com.alravik.samdroid;

import com.alravik.samdroid.models.UserData;

public class AutoLoginAdapter implements AutoLoginListener {
    private UserDataCallback callback;

    public AutoLoginAdapter() {}

    public AutoLoginAdapter(UserDataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onUserData(UserData userData) {
        if (callback != null) {
            callback.onUserData(userData);
        }
    }

    @Override
    public void onNoSession() {
        if (callback != null) {
            callback.onUserData(null);
        }
    }

    @Override
    public void onError() {
        if (callback != null) {
            callback.onUserData(null);
        }
    }

    public interface UserDataCallback {
        void onUserData(UserData userData);
    }
}
