/*
 * Stores Airship credentials and tag sets in a private SharedPreferences file and turns them back
 * into AirshipConfigOptions. saveTokens writes values taken from the UrbanAirship config model.
 * The getters replace any absent key with a sentinel string, so each sentinel means "not saved
 * yet" for hasTokens and createConfigOptions. One shared instance is created when the class
 * initializes and is exposed through the static field.
 */
package com.alravik.bonnie.urban_airship;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alravik.bonnie.models.config.UrbanAirship;
import com.urbanairship.AirshipConfigOptions;

import java.util.HashSet;
import java.util.Set;

public final class AirshipConfigStore {
    /**
     * Publishes itself into instance; being private, only the static block below creates it.
     */
    private AirshipConfigStore() { instance = this; }
    /**
     * Must stay declared above the static block, because static initializers run in textual order
     * and a null initializer placed after it would wipe out the instance.
     */
    public static AirshipConfigStore instance = null;

    private static String PREFS_NAME = "ua_keys";
    private static String APP_KEY_PREF = "app_key";
    private static String APP_SECRET_PREF = "app_secret";
    private static String GCM_SENDER_PREF= "gcm_sender";
    private static String DEFAULT_TAGS_PREF= "default_tags";
    private static String MANDATORY_TAGS_PREF= "mandatory_tags";

    private static String MISSING_APP_KEY = "MISSINGAPPKEY";
    private static String MISSING_APP_SECRET = "MISSINGAPPSECRET";
    private static String MISSING_GCM_SENDER = "MISSINGGCMSENDER";

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background; a null
     * token removes its key, so later reads fall back to the sentinel.
     */
    public final void saveTokens(Context context, UrbanAirship urbanAirship) {
        SharedPreferences.Editor edit = getPrefs(context).edit();

        edit.putString(APP_KEY_PREF, urbanAirship.getTokens().getProductionAppKey());
        edit.putString(APP_SECRET_PREF, urbanAirship.getTokens().getProductionAppSecret());
        edit.putString(GCM_SENDER_PREF, urbanAirship.getTokens().getGcmSender());
        edit.putStringSet(DEFAULT_TAGS_PREF, urbanAirship.getDefaultTags());
        edit.putStringSet(MANDATORY_TAGS_PREF, urbanAirship.getMandatoryTags());
        edit.apply();
    }

    /**
     * Returns true only when the app key, app secret and GCM sender have all been stored.
     */
    public final boolean hasTokens(Context context) {
        SharedPreferences prefs = getPrefs(context);

        // Comparing against each sentinel works because the getters never return null for a
        // missing key; with key and secret saved but no sender, the third check fails and the
        // method returns false.
        if (!MISSING_APP_KEY.equals(getAppKey(prefs))) {
            if (!MISSING_APP_SECRET.equals(getAppSecret(prefs))) {
                if (!MISSING_GCM_SENDER.equals(getGcmSender(prefs))) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The same stored key and secret go into both development and production, and inProduction
     * selects the production values and the ERROR log level; missing values would reach the
     * builder as sentinel strings, which is why Autopilot checks hasTokens first.
     */
    public final AirshipConfigOptions createConfigOptions(Context context) {
        AirshipConfigOptions.Builder optionsBuilder = new AirshipConfigOptions.Builder();

        SharedPreferences prefs = getPrefs(context);
        optionsBuilder.setDevelopmentAppKey(getAppKey(prefs));
        optionsBuilder.setDevelopmentAppSecret(getAppSecret(prefs));
        optionsBuilder.setProductionAppKey(getAppKey(prefs));
        optionsBuilder.setProductionAppSecret(getAppSecret(prefs));
        optionsBuilder.setGcmSender(getGcmSender(prefs));


        optionsBuilder.setDevelopmentLogLevel(Log.VERBOSE);
        optionsBuilder.setProductionLogLevel(Log.ERROR);
        optionsBuilder.setInProduction(true);

        return optionsBuilder.build();
    }

    private String getGcmSender(SharedPreferences prefs) {
        return prefs.getString(GCM_SENDER_PREF, MISSING_GCM_SENDER);
    }

    private  String getAppSecret(SharedPreferences prefs) {
        return prefs.getString(APP_SECRET_PREF, MISSING_APP_SECRET);
    }

    private String getAppKey(SharedPreferences prefs) {
        return prefs.getString(APP_KEY_PREF, MISSING_APP_KEY);
    }

    /**
     * Returns an empty set when nothing was saved.
     */
    public final Set<String> getDefaultTags(Context context) {
        return getPrefs(context).getStringSet(DEFAULT_TAGS_PREF, new HashSet<String>());
    }

    public final Set<String> getMandatoryTags(Context context) {
        return getPrefs(context).getStringSet(MANDATORY_TAGS_PREF, new HashSet<String>());
    }

    private SharedPreferences getPrefs(Context context) { return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE); }


    static {
        new AirshipConfigStore();
    }


}
