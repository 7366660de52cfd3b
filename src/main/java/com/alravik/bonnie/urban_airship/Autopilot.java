/*
 * Connects the app to Airship takeoff. Takeoff waits until stored credentials exist, and the
 * config is then built from AirshipConfigStore. Once Airship is ready, user notifications are
 * enabled, a notification factory is installed and the stored tags are merged into the channel's
 * tags.
 */
package com.alravik.bonnie.urban_airship;

import android.content.Context;
import android.util.Log;

import com.alravik.dolly.Indy500.R;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.notifications.DefaultNotificationFactory;

import java.util.Set;

public final class Autopilot extends com.urbanairship.Autopilot {

    private final String logTag = "Autopilot";
    /**
     * Set in createAirshipConfigOptions and read in onAirshipReady, so the ready callback relies
     * on the options having been created first.
     */
    private Context appContext;

    @Override
    public boolean isReadyToTakeOff(Context context) {
        // Returns false until saveTokens has stored all three credentials, so takeoff is deferred
        // until then.
        return AirshipConfigStore.instance.hasTokens(context);
    }

    @Override
    public void onAirshipReady(UAirship uAirship) {
        Log.d(logTag, "onAirshipReady()");

        uAirship.getPushManager().setUserNotificationsEnabled(true);

        // Set notification customization options
        DefaultNotificationFactory notificationFactory = new DefaultNotificationFactory(appContext);

        notificationFactory.setSmallIconId(R.drawable.ic_notification);
        notificationFactory.setLargeIcon(R.mipmap.ic_launcher);
        notificationFactory.setColor(0);

        uAirship.getPushManager().setNotificationFactory(notificationFactory);

        // Add default or mandatory tags: default tags only when no tags are set yet,
        // mandatory tags always
        Set<String> mandatoryTags = AirshipConfigStore.instance.getMandatoryTags(appContext);
        Set<String> defaultTags = AirshipConfigStore.instance.getDefaultTags(appContext);


        Set<String> currentTags = uAirship.getPushManager().getTags();
        // Example: no current tags, defaults {a, b} and mandatory {m} give {a, b, m}; current tags
        // {x} give {x, m}, because the defaults are skipped.
        if (currentTags.size() == 0) {
            currentTags.addAll(defaultTags);
        }

        currentTags.addAll(mandatoryTags);
        uAirship.getPushManager().setTags(currentTags);

    }

    @Override
    public AirshipConfigOptions createAirshipConfigOptions(Context context) {
        Log.d(logTag, "createAirshipConfigOptions()");

        appContext = context;

        return AirshipConfigStore.instance.createConfigOptions(context);
    }

}
