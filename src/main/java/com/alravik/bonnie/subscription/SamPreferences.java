/*
 * Exposes two string fields from the private shared-preferences file, session key and auto-login.
 * Their key names come from string resources, and both read as empty when unset.
 */
package com.alravik.bonnie.subscription;

import android.content.Context;

import com.alravik.dolly.Indy500.R;

public final class SamPreferences extends org.androidannotations.api.sharedpreferences.SharedPreferencesHelper {

    private Context context;

    public SamPreferences(Context context) {
        // The file name is "SAM".
        super(context.getSharedPreferences("SAM", Context.MODE_PRIVATE));
        // The context is kept because each getter reads its key name from resources when it is
        // called.
        this.context = context;
    }

    public org.androidannotations.api.sharedpreferences.StringPrefField getSessionKey() {
        return stringField(context.getString(R.string.dolly_sam_prefs_key_sessionKey), "");
    }

    public org.androidannotations.api.sharedpreferences.StringPrefField getAutoLogin() {
        return stringField(context.getString(R.string.dolly_sam_prefs_key_autologin), "");
    }

}
