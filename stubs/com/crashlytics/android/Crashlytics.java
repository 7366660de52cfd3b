// Stand-in for Crashlytics (not served by any registry): nothing is reported; errors are only logged.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "logged", throwable);
    }
}
