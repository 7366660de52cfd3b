/*
 * A preference dialog that edits a TimePreference's hour and minute with a TimePicker.
 * onCreateDialogView builds the picker, onBindDialogView loads the preference's current time into
 * it, and onDialogClosed reads it back on a positive close. The new time is stored only if the
 * preference's change listener accepts it. onStart and onStop report the dialog to the application
 * state monitor as an activity starting and stopping.
 */
package com.alravik.bonnie.preferences;

import android.content.Context;
import android.os.Build;
import android.support.v7.preference.PreferenceDialogFragmentCompat;
import android.view.View;
import android.widget.TimePicker;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.Calendar;

@Instrumented
public class TimePreferenceDialog extends PreferenceDialogFragmentCompat implements TraceFieldInterface {

    /**
     * Null until onCreateDialogView runs; both other dialog callbacks depend on it being set.
     */
    private TimePicker timePicker = null;

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            TimePreference timePreference = (TimePreference) getPreference();
            // A copy, so a time the listener rejects leaves the preference's calendar unchanged
            Calendar calendar = (Calendar) timePreference.getCalendar().clone();
            // Below API 23 the older getCurrentHour and getCurrentMinute are used; newer levels
            // use getHour and getMinute. Both give the hour on a 24-hour scale.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
            } else {
                calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
                calendar.set(Calendar.MINUTE, timePicker.getMinute());
            }

            timePreference.setSummary(timePreference.getSummary());

            // The listener receives the epoch milliseconds as a String; only when it returns true
            // is the time both set on the preference and persisted as a long.
            if (timePreference.callChangeListener(calendar.getTimeInMillis() + "")) {
                //Save the value to shared persistence
                timePreference.setTime(calendar.getTimeInMillis());
                timePreference.persistLong(calendar.getTimeInMillis());
            }
        }
    }

    @Override
    protected View onCreateDialogView(Context context) {
        timePicker = new TimePicker(getContext());
        return timePicker;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        TimePreference timePreference = (TimePreference) getPreference();
        Calendar calendar = timePreference.getCalendar();
        // Mirrors the API split in onDialogClosed, so the picker opens at the preference's current
        // hour and minute.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        } else {
            timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(calendar.get(Calendar.MINUTE));
        }
    }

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
