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
public class PushAlertsReceiver extends com.urbanairship.d_2 {

    /**
     * Called when a channel's registration has been updated.
     */
    @Override
    protected void a(Context context, String channelId) {
        Log.i("AlertsReceiver", "Channel registration updated. Channel Id:" + channelId + ".");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void b(Context context, String channelId) {
        Log.i("AlertsReceiver", "Channel created. Channel Id:" + channelId + ".");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void a(Context context) {
        Log.i("AlertsReceiver", "Channel registration failed.");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void a(Context context, PushMessage message, boolean notificationPosted) {
        // If message.e() returns null, string concatenation prints "null" instead of throwing.
        Log.i("AlertsReceiver", "Received push notification. Alert: " + message.e() + ". Notification posted: " + notificationPosted);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean a(Context context, com.urbanairship.d_2.b_2 notificationInfo, com.urbanairship.d_2.a_2 actionButtonInfo) {
        Log.i("AlertsReceiver", "User clicked notification button. Button ID: " + actionButtonInfo.a() + " Alert: " + notificationInfo.a().e());
        // This returns false while the notification-open handler below returns true. A button
        // click starts no activity here.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean a(Context context, com.urbanairship.d_2.b_2 notificationInfo) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the context given to this callback need not be
        // an Activity. CLEAR_TOP reuses an existing LaunchActivity_ task entry instead of stacking
        // another.
        LaunchActivity_.intentBuilder(context)
            .c(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
            .setPushAlertData(PushAlertData.fromBundle(notificationInfo.a().h()))
            .a();

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void b(Context context, com.urbanairship.d_2.b_2 notificationInfo) {
        Log.i("AlertsReceiver", "Notification dismissed. Alert: " + notificationInfo.a().e() + ". Notification ID: " + notificationInfo.b());
    }
}
