// Stand-in for Urban Airship's push SDK (not served by any registry). It keeps the tags and
// settings it is given, in memory, and calls no server.
package com.urbanairship.push;

import com.urbanairship.push.notifications.DefaultNotificationFactory;

import java.util.HashSet;
import java.util.Set;

public class PushManager {
    private final Set<String> tags = new HashSet<>();
    private boolean userNotificationsEnabled;
    private DefaultNotificationFactory notificationFactory;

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
}
