/*
 * Wraps the private "LinkUnlockPrefs" shared-preferences file and exposes one string-set field,
 * "keys", which reads as an empty set until it is written.
 */
package com.alravik.bonnie.subscription;

import android.content.Context;

import java.util.HashSet;

public final class LinkUnlockPrefs extends org.androidannotations.api.sharedpreferences.SharedPreferencesHelper {

    public LinkUnlockPrefs(Context context) {
        super(context.getSharedPreferences("LinkUnlockPrefs", 0));
    }

    public org.androidannotations.api.sharedpreferences.StringSetPrefField getKeys() {
        return stringSetField("keys", new HashSet(0));
    }

}
