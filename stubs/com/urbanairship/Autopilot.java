// Stand-in for Urban Airship's push SDK (not served by any registry). No server is called.
// The app's subclass answers these three calls when the SDK takes off.
package com.urbanairship;

import android.content.Context;

public abstract class Autopilot {

    public boolean isReadyToTakeOff(Context context) {
        return true;
    }

    public void onAirshipReady(UAirship airship) {
    }

    public AirshipConfigOptions createAirshipConfigOptions(Context context) {
        return null;
    }
}
