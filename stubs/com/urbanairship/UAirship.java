// Stand-in for Urban Airship's push SDK (not served by any registry). No server is called.
package com.urbanairship;

import com.urbanairship.push.PushManager;

public class UAirship {
    private static final UAirship shared = new UAirship();

    private final PushManager pushManager = new PushManager();

    public static UAirship shared() {
        return shared;
    }

    public PushManager getPushManager() {
        return pushManager;
    }
}
