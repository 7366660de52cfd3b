/*
 * Wraps a session key and reports the session as valid only when the key is neither null nor
 * empty.
 */
package com.alravik.samdroid.models;

import android.text.TextUtils;

public class SAMSession {

    private String mSessionKey;

    public SAMSession(final String sessionKey) {
        mSessionKey = sessionKey;
    }

    public String getSessionKey() {
        return mSessionKey;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(mSessionKey);
    }
}
