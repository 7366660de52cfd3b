// Stand-in for Urban Airship's push SDK (not served by any registry): a received push, read from
// the push bundle the SDK's broadcasts carry.
package com.urbanairship.push;

import android.content.Intent;
import android.os.Bundle;

public class PushMessage {
    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";

    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        this.pushBundle = pushBundle;
    }

    /** The push message of a UA broadcast, or null when it carries none. */
    public static PushMessage fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        Bundle bundle = intent.getBundleExtra(PushManager.EXTRA_PUSH_MESSAGE_BUNDLE);
        return bundle == null ? null : new PushMessage(bundle);
    }

    public String getAlert() {
        return pushBundle.getString(EXTRA_ALERT);
    }

    /** A copy of the push's extras. */
    public Bundle getPushBundle() {
        return new Bundle(pushBundle);
    }
}
