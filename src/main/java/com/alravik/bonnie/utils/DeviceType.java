package com.alravik.bonnie.utils;

import android.content.Context;

import com.alravik.dolly.Indy500.R;

import java.util.Map;

/**
 * Config values that differ between phones and tablets come as maps keyed "phone" and "tablet";
 * R.bool.isTablet tells which one applies.
 */
public final class DeviceType {
    public static final String PHONE = "phone";
    public static final String TABLET = "tablet";

    private DeviceType() {
    }

    public static String getDeviceTypeName(Context context) {
        return context.getResources().getBoolean(R.bool.isTablet) ? TABLET : PHONE;
    }

    /**
     * A null map, or one without this device's key, gives null.
     */
    public static String getForDeviceType(Map<String, String> values, boolean isTablet) {
        return values == null ? null : values.get(isTablet ? TABLET : PHONE);
    }

    public static String getForDevice(Map<String, String> values, Context context) {
        return getForDeviceType(values, context.getResources().getBoolean(R.bool.isTablet));
    }
}
