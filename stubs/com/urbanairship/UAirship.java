// Stand-in for Urban Airship's push SDK (not served by any registry). No server is called:
// taking off keeps the options and hands the shared instance to the ready callback.
package com.urbanairship;

import android.app.Application;

import com.urbanairship.push.PushManager;

public class UAirship {
    private static final UAirship shared = new UAirship();
    private static volatile boolean isFlying;

    private final PushManager pushManager = new PushManager();
    private AirshipConfigOptions airshipConfigOptions;
    private Application application;

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    /**
     * The one instance. Unlike the SDK it does not throw before takeOff, so the push settings
     * (tags, quiet time) can be kept even while push is off.
     */
    public static UAirship shared() {
        return shared;
    }

    public static boolean isFlying() {
        return isFlying;
    }

    public static synchronized void takeOff(Application application, AirshipConfigOptions options,
                                            OnReadyCallback readyCallback) {
        if (isFlying) {
            return;
        }
        shared.application = application;
        shared.airshipConfigOptions = options;
        isFlying = true;
        if (readyCallback != null) {
            readyCallback.onAirshipReady(shared);
        }
    }

    public PushManager getPushManager() {
        return pushManager;
    }
}
