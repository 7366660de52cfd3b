// Stand-in for Urban Airship's push SDK (not served by any registry). It keeps the tags, quiet
// time and settings it is given, in memory, and calls no server.
package com.urbanairship.push;

import com.urbanairship.push.notifications.DefaultNotificationFactory;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class PushManager {
    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.OPENED";
    public static final String ACTION_NOTIFICATION_DISMISSED = "com.urbanairship.push.DISMISSED";
    public static final String ACTION_CHANNEL_UPDATED = "com.urbanairship.push.CHANNEL_UPDATED";
    public static final String EXTRA_PUSH_MESSAGE_BUNDLE = "com.urbanairship.push.EXTRA_PUSH_MESSAGE_BUNDLE";
    public static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.push.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_BUTTON_ID = "com.urbanairship.push.EXTRA_NOTIFICATION_BUTTON_ID";
    public static final String EXTRA_NOTIFICATION_BUTTON_FOREGROUND = "com.urbanairship.push.EXTRA_NOTIFICATION_BUTTON_FOREGROUND";
    public static final String EXTRA_CHANNEL_ID = "com.urbanairship.push.EXTRA_CHANNEL_ID";
    public static final String EXTRA_CHANNEL_CREATE_REQUEST = "com.urbanairship.push.EXTRA_CHANNEL_CREATE_REQUEST";
    public static final String EXTRA_ERROR = "com.urbanairship.push.EXTRA_ERROR";

    private final Set<String> tags = new HashSet<>();
    private boolean userNotificationsEnabled;
    private DefaultNotificationFactory notificationFactory;
    private boolean quietTimeEnabled;
    private Date quietTimeStart;
    private Date quietTimeEnd;

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    public void setNotificationFactory(DefaultNotificationFactory factory) {
        notificationFactory = factory;
    }

    /** A copy: changes to it take effect only through setTags. */
    public synchronized Set<String> getTags() {
        return new HashSet<>(tags);
    }

    public synchronized void setTags(Set<String> newTags) {
        tags.clear();
        tags.addAll(newTags);
    }

    public synchronized void setQuietTimeEnabled(boolean enabled) {
        quietTimeEnabled = enabled;
    }

    public synchronized boolean isQuietTimeEnabled() {
        return quietTimeEnabled;
    }

    /** Only the time of day of each end counts; an end before the start means the next day. */
    public synchronized void setQuietTimeInterval(Date startTime, Date endTime) {
        quietTimeStart = new Date(startTime.getTime());
        quietTimeEnd = new Date(endTime.getTime());
    }

    /** {start, end} as set, or null when no interval was set. */
    public synchronized Date[] getQuietTimeInterval() {
        if (quietTimeStart == null || quietTimeEnd == null) {
            return null;
        }
        return new Date[]{new Date(quietTimeStart.getTime()), new Date(quietTimeEnd.getTime())};
    }
}
