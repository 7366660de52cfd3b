package com.alravik.bonnie.preferences;

import android.content.Context;

import com.alravik.dolly.Indy500.R;

import java.util.Arrays;
import java.util.HashSet;

import org.androidannotations.api.sharedpreferences.StringPrefField;
import org.androidannotations.api.sharedpreferences.StringSetPrefField;

/**
 * Exposes the offline settings stored in shared preferences as typed preference fields.
 */
public final class OfflinePreferences extends org.androidannotations.api.sharedpreferences.SharedPreferencesHelper {
    private Context context;

    public OfflinePreferences(Context context) {
        // Every field reads and writes the private "SettingsPrefs" file. Keys come from string
        // resources, so changing a key's text leaves values stored under the old key unread.
        super(context.getSharedPreferences("SettingsPrefs", Context.MODE_PRIVATE));
        this.context = context;
    }

    /**
     * @return the preference field that holds whether offline mode is enabled, off by default.
     */
    public org.androidannotations.api.sharedpreferences.BooleanPrefField getOfflineModeEnabled() {
        // Off unless the user has turned it on.
        return booleanField(context.getString(R.string.pref_key_offline_mode_enabled), false);
    }

    /**
     * @return the preference field that holds the set of fronts for which offline mode is enabled,
     *         empty by default.
     */
    public StringSetPrefField getOfflineModeFronts() {
        return stringSetField(context.getString(R.string.pref_key_offline_mode_fronts), new HashSet<String>(0));
    }

    /**
     * @return the preference field that holds whether images are fetched for offline use, on by default.
     */
    public org.androidannotations.api.sharedpreferences.BooleanPrefField getOfflineImages() {
        return booleanField(context.getString(R.string.pref_key_offline_images), true);
    }

    /**
     * @return the preference field that holds the offline update interval, "4" by default.
     */
    public StringPrefField getOfflineScheduleInterval() {
        // The interval is kept as a string, so its default is the text "4" and not a number.
        return stringField(context.getString(R.string.pref_key_offline_schedule_interval), "4");
    }

    /**
     * @return the preference field that holds the conditions necessary to run an offline update,
     *         "charging" by default.
     */
    public StringSetPrefField getOfflineScheduleConditions() {
        // Each call builds a fresh default set holding the single entry "charging".
        return stringSetField(context.getString(R.string.pref_key_offline_schedule_conditions),
                new HashSet<>(Arrays.asList(new String[]{"charging"})));
    }
}
