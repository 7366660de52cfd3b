/*
 * Checks whether the device runs API level 21 (Lollipop) or later, guarding calls that need that
 * level.
 */
package com.alravik.bonnie.utils;

import android.annotation.TargetApi;
import android.os.Build;

public class SdkVersions {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isLollipopOrNewer() { return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP; }

}
