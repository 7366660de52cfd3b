// Stand-in for Localytics analytics (not served by any registry): calls are accepted, nothing is kept.
package com.localytics.android;

import java.util.Map;

public class Localytics {
    public static void setCustomDimension(int dimension, String value) {
    }

    public static void tagEvent(String eventName, Map<String, String> attributes) {
    }

    public static void tagScreen(String screen) {
    }

    /**
     * Push through Localytics is not set up here: no token is asked for.
     */
    public static void registerPush(String senderId) {
    }
}
