package com.alravik.bonnie.utils;

import android.content.Context;

import com.alravik.bonnie.images.WlnaWebservicePreferences;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the app's service URLs on the base URL of the environment chosen in the debug screen,
 * which is kept in WlnaWebservicePreferences ("prod" until one is chosen). "local" is a server on
 * this machine, such as the stand-in in stubs/.
 */
public class ServerUrls {
    public static final String DEFAULT_ENVIRONMENT = "prod";

    /** Environment name to base URL; the key order is the order the debug screen lists them in. */
    public static final Map<String, String> ENVIRONMENT_URLS;

    static {
        Map<String, String> urls = new LinkedHashMap<>();
        urls.put(DEFAULT_ENVIRONMENT, "https://services.indy500.example");
        urls.put("staging", "https://services-staging.indy500.example");
        urls.put("local", "http://localhost:8080");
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
     * itself, as "/version" does. An environment name that is not listed falls back to "prod".
     */
    public String buildUrl(String path, boolean inApi) {
        String base = ENVIRONMENT_URLS.get(getCurrentEnvironment());
        if (base == null) {
            base = ENVIRONMENT_URLS.get(DEFAULT_ENVIRONMENT);
        }
        return base + (inApi ? "/api" : "") + path;
    }

    public String buildFormattedUrl(String format, boolean inApi, Object... args) {
        return buildUrl(String.format(format, args), inApi);
    }
}
