// Stand-in for Urban Airship's push SDK (not served by any registry). No server is called.
// automaticTakeOff finds the app's subclass by the manifest meta-data "com.urbanairship.autopilot"
// and takes off with the options it makes, once it is ready.
package com.urbanairship;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public abstract class Autopilot {
    public static final String AUTOPILOT_MANIFEST_KEY = "com.urbanairship.autopilot";

    public static synchronized void automaticTakeOff(Context context) {
        if (UAirship.isFlying()) {
            return;
        }
        Application application = (Application) context.getApplicationContext();
        String className = null;
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                className = metaData.getString(AUTOPILOT_MANIFEST_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("UALib", "Failed to read the application info.", e);
        }
        if (className == null) {
            Log.w("UALib", "No " + AUTOPILOT_MANIFEST_KEY + " meta-data, no automatic take off.");
            return;
        }
        final Autopilot autopilot;
        try {
            autopilot = (Autopilot) Class.forName(className).newInstance();
        } catch (Exception e) {
            Log.e("UALib", "Unable to create autopilot instance " + className, e);
            return;
        }
        if (!autopilot.isReadyToTakeOff(application)) {
            return;
        }
        // A null from createAirshipConfigOptions is passed on as it is, while the SDK would then
        // load the options from airshipconfig.properties.
        AirshipConfigOptions options = autopilot.createAirshipConfigOptions(application);
        UAirship.takeOff(application, options, new UAirship.OnReadyCallback() {
            @Override
            public void onAirshipReady(UAirship airship) {
                autopilot.onAirshipReady(airship);
            }
        });
    }

    public boolean isReadyToTakeOff(Context context) {
        return true;
    }

    public void onAirshipReady(UAirship airship) {
    }

    public AirshipConfigOptions createAirshipConfigOptions(Context context) {
        return null;
    }
}
