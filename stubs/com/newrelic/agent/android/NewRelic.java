// Stand-in for New Relic's agent (not served by any registry): interactions and events are
// accepted and kept nowhere.
package com.newrelic.agent.android;

import java.util.Map;

public final class NewRelic {
    private NewRelic() {
    }

    public static void setInteractionName(String name) {
    }

    /**
     * Answers false: with no agent running, no event is recorded.
     */
    public static boolean recordEvent(String eventType, Map<String, Object> eventAttributes) {
        return false;
    }
}
