/*
 * Outcomes of SamFacade.autoLogin: user data, no valid session, or a failed fetch.
 */
package com.alravik.samdroid;

import com.alravik.samdroid.models.UserData;

public interface AutoLoginListener {
    public void onUserData(UserData userData);
    public void onNoSession();
    public void onError();
}
