package com.alravik.bonnie.preferences;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alravik.bonnie.utils.BaseActivity;
import com.alravik.dolly.Indy500.R;

/**
 * Hosts the settings screen: an up button, the preferences title, and on first creation the
 * settings preference fragment placed in frame_preferences.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.prefs_title);

        // After recreation the fragment manager restores the existing fragment. Adding it again
        // would create a second instance.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(
                    R.id.frame_preferences,
                    SettingsPreferenceFragment.builder().build()
            );
            transaction.commit();
        }
    }

    public void exitPreferences(){
        // The activity finishes after any shared-element return transition instead of closing at
        // once.
        supportFinishAfterTransition();
    }
}
