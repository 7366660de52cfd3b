package com.alravik.bonnie.ratedialog;

import android.support.v4.app.FragmentManager;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.images.RateAppPreferences;

/**
 * preferences and appConfig must be set before use; ContextRateAppPrompter does this.
 */
public class RateAppPrompter {
    RateAppPreferences preferences;
    ConfigManager appConfig;

    // Shows the rate dialog once the launch count and the delay since the first launch are reached.
    public void maybeShowDialog(FragmentManager fragmentManager) {

        // Only show this dialog if the user hasn't rated before
        boolean userHasRated = preferences.getUserHasRated().get();
        if (!userHasRated) {
            // In the event of a first-launch scenario, record the first launch time.
            long firstLaunch = preferences.getFirstLaunch().get();
            // A stored 0 means no first launch has been recorded yet.
            if (firstLaunch == 0) {
                firstLaunch = System.currentTimeMillis();
                preferences.getFirstLaunch().put(firstLaunch);
            }

            // Only show the dialog after a required number of app launches.
            long launchCount = preferences.getLaunchCount().get();
            if (launchCount >= appConfig.getRateAppRedirect().requiredLaunches) {
                // The delay comes from the doubled value stored by RateAppDialog, not only the
                // configured minimum.
                long timeEligible = firstLaunch + getRequiredDelayMillis();
                if (System.currentTimeMillis() >= timeEligible) {
                    InjectedRateAppDialog.builder().build().show(fragmentManager, "rate_app_dialog_fragment");
                }
            }
        }
    }

    public void incrementLaunchCount() {
        long launchCount = preferences.getLaunchCount().get();
        preferences.getLaunchCount().put(launchCount + 1);
    }


    // Required delay after the first launch, converted from days to milliseconds.
    private long getRequiredDelayMillis() {
        int minimum = appConfig.getRateAppRedirect().requiredDaysInstalled;
        int days = preferences.getDaysBeforeNextPrompt().getOr(minimum);
        // Casting to long first avoids int overflow. For example, 30 days is 2,592,000,000 ms,
        // which is above Integer.MAX_VALUE.
        return (long) days * 24 * 60 * 60 * 1000;
    }
}
