// Stand-in for New Relic's agent (not served by any registry): the trace the agent's build step
// hands to instrumented classes; nothing creates one here.
package com.newrelic.agent.android.tracing;

public class Trace {
}
