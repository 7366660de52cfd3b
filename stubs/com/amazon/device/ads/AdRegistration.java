// Stand-in for Amazon Mobile Ads (not served by any registry): registration is accepted; no server
// is called, and ads never fill whatever the key or testing flag.
package com.amazon.device.ads;

import android.content.Context;

public final class AdRegistration {
    private AdRegistration() {
    }

    public static void setAppKey(String key) {
    }

    public static void registerApp(Context context) {
    }

    public static void enableTesting(boolean enabled) {
    }
}
