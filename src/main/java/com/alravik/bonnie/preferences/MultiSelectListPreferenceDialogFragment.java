/*
 * Shows the multi-choice dialog for any MultiSelectListPreference. Stored values pre-tick the
 * matching entries and seed a working set, which each click edits. The flag `changed` records
 * whether an edit took effect. On a positive close with a change, the working set goes to the
 * preference's change listener and is saved if accepted. Fragment start and stop are forwarded to
 * the application state monitor.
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


public class MultiSelectListPreferenceDialogFragment extends PreferenceDialogFragmentCompat implements TraceFieldInterface {
    private boolean changed;
    /**
     * This is the working copy of the selection, reseeded from the preference each time the dialog
     * is prepared.
     */
    private Set<String> selectedValues = new HashSet<>();

    static MultiSelectListPreferenceDialogFragment newInstance(String key) {
        final MultiSelectListPreferenceDialogFragment fragment
                = new MultiSelectListPreferenceDialogFragment();
        final Bundle args = new Bundle(1);
        // PreferenceDialogFragmentCompat looks up the target preference through the "key"
        // argument.
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    private MultiSelectListPreference getMultiPreference(){
        return (MultiSelectListPreference) getPreference();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder){
        super.onPrepareDialogBuilder(builder);

        MultiSelectListPreference preference = getMultiPreference();
        final CharSequence[] entryValues = preference.getEntryValues();

        if(preference.getEntries() == null || entryValues == null) {
            throw new IllegalStateException("MultiSelectListPreference requires an entries array and an entryValues array.");
        }

        final Set<String> preferenceValues = preference.getValues();
        boolean[] checkedItems = new boolean[entryValues.length];
        for(int i = 0; i < entryValues.length; i++){
            // A value is pre-ticked only if the stored set contains exactly that string. With
            // stored {"x"} and values ["x","y","z"], only the first row is ticked.
            checkedItems[i] = preferenceValues.contains((String)entryValues[i]);
        }
        builder.setMultiChoiceItems(preference.getEntries(), checkedItems,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if(isChecked){
                            // A tick on a value already present returns false from add, so
                            // `changed` keeps its previous state.
                            changed |= selectedValues.add(entryValues[which].toString());
                        } else {
                            changed |= selectedValues.remove(entryValues[which].toString());
                        }
                    }
                });
        // Seeding happens after the listener is attached but before the dialog is shown, so no
        // click can arrive before the set matches the stored values.
        selectedValues.clear();
        selectedValues.addAll(preferenceValues);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        MultiSelectListPreference preference = getMultiPreference();
        if(positiveResult && changed) {
            // The working set object itself is passed to the listener and to setValues.
            Set<String> value = selectedValues;
            if(preference.callChangeListener(value)) {
                preference.setValues(value);
            }
        }
        // Clearing the flag here also covers a cancelled dialog, so edits are not carried into the
        // next opening.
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
