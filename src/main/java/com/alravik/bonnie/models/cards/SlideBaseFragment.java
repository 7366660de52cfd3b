/*
 * Base for slide fragments: each subclass supplies its slide model through getSlideBase, and every
 * start and stop of the fragment is reported to the monitoring agent's application state monitor,
 * after the framework's own lifecycle handling has run.
 */
package com.alravik.bonnie.models.cards;

import android.support.v4.app.Fragment;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
public abstract class SlideBaseFragment extends Fragment implements TraceFieldInterface {

    public abstract SlideBase getSlideBase();

    @Override
    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
