package com.alravik.bonnie.utils;

import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.samdroid.models.UserData;
import com.localytics.android.Localytics;

import java.util.HashMap;

/**
 * Localytics events and screens. The Adobe tracking is AdobeAnalyticsTracker.
 */
public final class AnalyticsTracker {

    private AnalyticsTracker() {
    }

    /**
     * Tags a "Login" event saying whether the account has access.
     */
    public static void logLogin(UserData userData) {
        HashMap<String, String> values = new HashMap<>();
        values.put("Has Access", String.valueOf(userData.hasAccess()));
        values.put("Expired", String.valueOf(userData.isExpired()));
        logEventWithValues("Login", values);
    }

    public static void logSectionOpened(SectionModel section) {
        Localytics.tagScreen(section.name);
    }

    public static void logEventWithValues(String event, HashMap<String, String> values) {
        Localytics.tagEvent(event, values);
    }
}
