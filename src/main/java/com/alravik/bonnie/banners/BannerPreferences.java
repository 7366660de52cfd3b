/*
 * Typed access to the banner SharedPreferences file.
 */
package com.alravik.bonnie.banners;

import android.content.Context;

import java.util.HashSet;

import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;
import org.androidannotations.api.sharedpreferences.StringSetPrefField;

public final class BannerPreferences extends SharedPreferencesHelper {
    public BannerPreferences(Context context) {
        // Private mode: only this app can read the file.
        super(context.getSharedPreferences("BannerPrefs", Context.MODE_PRIVATE));
    }

    public StringPrefField getDismissed() {
        // JSON array of dismissed results; "[]" until something is stored, which parses as an
        // empty set.
        return stringField("dismissedBanners", "[]");
    }

    public StringSetPrefField getDisabledCategories() {
        // Categories the user turned off; empty by default.
        return stringSetField("disabledCategories", new HashSet<String>(0));
    }
}
