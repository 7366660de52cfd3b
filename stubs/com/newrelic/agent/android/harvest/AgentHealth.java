// Stand-in for New Relic's agent (not served by any registry). Errors are only logged here.
package com.newrelic.agent.android.harvest;

import android.util.Log;

public class AgentHealth {
    public static void noticeException(Exception exception) {
        Log.w("AgentHealth", "noticed", exception);
    }
}
