package com.alravik.bonnie.utils;

import android.content.Context;

/**
 * Sizes of the current display.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * The display's width in pixels in the current orientation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
