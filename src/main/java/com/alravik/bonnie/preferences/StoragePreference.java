/*
 * Declares a preference whose row uses the preference_storage layout and refreshes the storage
 * figures on every bind.
 */
package com.alravik.bonnie.preferences;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;

import com.alravik.dolly.Indy500.R;

public class StoragePreference extends Preference {

    public StoragePreference(Context context, AttributeSet attrs) {
        // Passing 0 means no default style attribute is applied.
        this(context, attrs, 0);
    }

    public StoragePreference(Context context) {
        this(context, null);
    }

    public StoragePreference(Context context, AttributeSet attrs, int defStyle, int defStyleAttr) {
        super(context, attrs, defStyle, defStyleAttr);
        setLayoutResource(R.layout.preference_storage);
    }

    public StoragePreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The root view of preference_storage must be a StoragePreferenceView, or this cast throws
        // ClassCastException. Usage is recomputed on each bind, so the row is current whenever it
        // is shown.
        StoragePreferenceView view = (StoragePreferenceView)holder.itemView;
        view.updateStorageUsage();
    }


}
