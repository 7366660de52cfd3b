/*
 * Shows the multi-choice dialog for a FrontMultiSelectListPreference. onPrepareDialogBuilder ticks
 * the entries whose values are already stored and copies that stored set into selectedValues. The
 * click listener then adds or removes values and records whether anything really changed.
 * onDialogClosed offers the new set to the change listener and stores it only on a positive close
 * with a change. onStart and onStop report to the application state monitor.
 */
package com.alravik.bonnie.preferences;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v14.preference.MultiSelectListPreference;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceDialogFragmentCompat;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.HashSet;
import java.util.Set;

@Instrumented


public class FrontMultiSelectListPreferenceDialogFragment extends PreferenceDialogFragmentCompat implements TraceFieldInterface {
    /**
     * Becomes true once a click actually adds or removes a value, and is reset on every close.
     */
    private boolean changed;
    private Set<String> selectedValues = new HashSet<>();

    /**
     * The key is stored under "key", the argument PreferenceDialogFragmentCompat uses to find its
     * preference.
     */
    static FrontMultiSelectListPreferenceDialogFragment newInstance(String key) {
        final FrontMultiSelectListPreferenceDialogFragment fragment
                = new FrontMultiSelectListPreferenceDialogFragment();
        final Bundle args = new Bundle(1);
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    private FrontMultiSelectListPreference getFrontPreference(){
        // This throws ClassCastException if the key belongs to a preference of another type.
        return (FrontMultiSelectListPreference) getPreference();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder){
        super.onPrepareDialogBuilder(builder);

        FrontMultiSelectListPreference preference = getFrontPreference();
        final CharSequence[] entryValues = preference.getEntryValues();

        if(preference.getEntries() == null || entryValues == null) {
            throw new IllegalStateException("FrontMultiSelectListPreference requires an entries array and an entryValues array.");
        }

        final Set<String> preferenceValues = preference.getValues();
        boolean[] checkedItems = new boolean[entryValues.length];
        for(int i = 0; i < entryValues.length; i++){
            // Entry values are cast to String. For stored {"a"} and entry values ["a","b"], the
            // checked array is [true,false].
            checkedItems[i] = preferenceValues.contains((String)entryValues[i]);
        }
        builder.setMultiChoiceItems(preference.getEntries(), checkedItems,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if(isChecked){
                            // Set.add and Set.remove return false when the set is unchanged. With
                            // |=, a tap that changes nothing cannot clear a change recorded
                            // earlier.
                            changed |= selectedValues.add(entryValues[which].toString());
                        } else {
                            changed |= selectedValues.remove(entryValues[which].toString());
                        }
                    }
                });
        // The set is cleared and seeded before the dialog is shown, so clicks start from the
        // stored values and nothing left from an earlier opening survives.
        selectedValues.clear();
        selectedValues.addAll(preferenceValues);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        MultiSelectListPreference preference = getFrontPreference();
        if(positiveResult && changed) {
            Set<String> value = selectedValues;
            // The change listener can veto. If it does, the stored values stay as they were.
            if(preference.callChangeListener(value)) {
                preference.setValues(value);
            }
        }
        // The flag is reset whether the dialog was confirmed or cancelled, so the next opening
        // starts clean.
        changed = false;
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
