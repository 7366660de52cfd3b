// Stand-in for New Relic's agent (not served by any registry). With no agent running there is no
// cross-process id.
package com.newrelic.agent.android;

public class Agent {
    public static String getCrossProcessId() {
        return null;
    }
}
