// Stand-in for New Relic's agent (not served by any registry): the interface the agent's build
// step adds to traced classes. No trace is ever handed in here.
package com.newrelic.agent.android.api.v2;

import com.newrelic.agent.android.tracing.Trace;

public interface TraceFieldInterface {
    default void _nr_setTrace(Trace trace) {
    }
}
