/*
 * Receives Airship push and channel callbacks. Most of them only log. Opening a notification body
 * launches LaunchActivity with data parsed from the push bundle, while a tap on an action button
 * is only logged.
 */
package com.alravik.bonnie.urban_airship;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alravik.bonnie.LaunchActivity_;
import com.alravik.bonnie.models.PushAlertData;
import com.urbanairship.push.PushMessage;

/**
 * Handles push related callbacks from Urban Airship.
 */
public class PushAlertsReceiver extends com.urbanairship.AirshipReceiver {

    /**
     * Called when a channel's registration has been updated.
     */
    @Override
    protected void onChannelUpdated(Context context, String channelId) {
        Log.i("AlertsReceiver", "Channel registration updated. Channel Id:" + channelId + ".");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onChannelCreated(Context context, String channelId) {
        Log.i("AlertsReceiver", "Channel created. Channel Id:" + channelId + ".");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onChannelRegistrationFailed(Context context) {
        // A failure is only logged; nothing retries registration here.
        Log.i("AlertsReceiver", "Channel registration failed.");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPushReceived(Context context, PushMessage message, boolean notificationPosted) {
        // If message.getAlert() returns null, string concatenation prints "null" instead of throwing.
        Log.i("AlertsReceiver", "Received push notification. Alert: " + message.getAlert() + ". Notification posted: " + notificationPosted);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean onNotificationOpened(Context context, com.urbanairship.AirshipReceiver.NotificationInfo notificationInfo, com.urbanairship.AirshipReceiver.ActionButtonInfo actionButtonInfo) {
        Log.i("AlertsReceiver", "User clicked notification button. Button ID: " + actionButtonInfo.getButtonId() + " Alert: " + notificationInfo.getMessage().getAlert());
        // Returning false reports that no activity was launched for the button tap.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean onNotificationOpened(Context context, com.urbanairship.AirshipReceiver.NotificationInfo notificationInfo) {
        // NEW_TASK is needed because the receiver's context is not an activity. CLEAR_TOP drops
        // any activities above an existing LaunchActivity in the task.
        LaunchActivity_.intentBuilder(context)
            .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
            .setPushAlertData(PushAlertData.fromBundle(notificationInfo.getMessage().getPushBundle()))
            .start();

        // Returning true tells the base receiver that this method launched an activity itself.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onNotificationDismissed(Context context, com.urbanairship.AirshipReceiver.NotificationInfo notificationInfo) {
        Log.i("AlertsReceiver", "Notification dismissed. Alert: " + notificationInfo.getMessage().getAlert() + ". Notification ID: " + notificationInfo.getNotificationId());
    }
}
