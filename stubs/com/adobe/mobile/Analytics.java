// Stand-in for Adobe Mobile's Analytics (not served by any registry): states and actions are
// accepted and kept nowhere.
package com.adobe.mobile;

import java.util.Map;

public final class Analytics {
    private Analytics() {
    }

    public static void trackState(String state, Map<String, Object> contextData) {
    }

    public static void trackAction(String action, Map<String, Object> contextData) {
    }
}
