// Stand-in for New Relic's agent (not served by any registry): a marker the agent's build step adds.
package com.newrelic.agent.android.api.v2;

public interface TraceFieldInterface {
}
