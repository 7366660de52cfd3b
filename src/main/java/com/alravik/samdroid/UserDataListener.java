/*
 * Result of a UserDataFetcher lookup, delivered on OkHttp's worker thread.
 */
package com.alravik.samdroid;

import com.alravik.samdroid.models.UserData;

public interface UserDataListener {
    public void onUserData(UserData userData);

    public void onError(String error);
}
