// Stand-in for Urban Airship's push SDK (not served by any registry): the look of push
// notifications, kept for when one is shown.
package com.urbanairship.push.notifications;

import android.content.Context;

public class DefaultNotificationFactory {
    private final Context context;
    private int smallIconId;
    private int largeIcon;
    private int color;

    public DefaultNotificationFactory(Context context) {
        this.context = context;
    }

    public void setSmallIconId(int id) {
        smallIconId = id;
    }

    public void setLargeIcon(int id) {
        largeIcon = id;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
