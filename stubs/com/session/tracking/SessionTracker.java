// Stand-in for the session-tracking SDK (not served by any registry): session starts and ends are
// accepted and kept nowhere.
package com.session.tracking;

import android.content.Context;

public final class SessionTracker {
    private SessionTracker() {
    }

    public static void init(Context context) {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
