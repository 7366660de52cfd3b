package com.alravik.bonnie.utils;

import android.content.Context;

import com.alravik.bonnie.images.WlnaWebservicePreferences;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the app's service URLs on the base URL of the environment chosen in the debug screen,
 * which is kept in WlnaWebservicePreferences ("prod" until one is chosen). "local" is a server on
 * this machine: its base URL is the setting localServerUrl.
 */
public class ServerUrls {
    public static final String DEFAULT_ENVIRONMENT = "prod";

    public static final String LOCAL_ENVIRONMENT = "local";

    /**
     * Environment name to base URL; the key order is the order the debug screen lists them in.
     * The local one has no fixed URL.
     */
    public static final Map<String, String> ENVIRONMENT_URLS;

    static {
        Map<String, String> urls = new LinkedHashMap<>();
        urls.put(DEFAULT_ENVIRONMENT, "https://services.indy500.example");
        urls.put("staging", "https://services-staging.indy500.example");
        urls.put(LOCAL_ENVIRONMENT, null);
        ENVIRONMENT_URLS = Collections.unmodifiableMap(urls);
    }

    private final WlnaWebservicePreferences preferences;

    public ServerUrls(Context context) {
        preferences = new WlnaWebservicePreferences(context);
    }

    public String getCurrentEnvironment() {
        return preferences.getCurrentEnvironmentType().get();
    }

    public void setEnvironment(String environment) {
        preferences.getCurrentEnvironmentType().put(environment);
    }

    /**
     * The services live under "/api" on the base URL; with inApi false the path hangs off the base
     * itself, as "/version" does. An environment that is not listed, or "local" without a URL, falls
     * back to "prod".
     */
    public String buildUrl(String path, boolean inApi) {
        String environment = getCurrentEnvironment();
        String base = LOCAL_ENVIRONMENT.equals(environment)
                ? preferences.getLocalServerUrl().get()
                : ENVIRONMENT_URLS.get(environment);
        if (base == null || base.isEmpty()) {
            base = ENVIRONMENT_URLS.get(DEFAULT_ENVIRONMENT);
        }
        return base + (inApi ? "/api" : "") + path;
    }

    public String buildFormattedUrl(String format, boolean inApi, Object... args) {
        return buildUrl(String.format(format, args), inApi);
    }
}
