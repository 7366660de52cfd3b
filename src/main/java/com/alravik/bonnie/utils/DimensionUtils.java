package com.alravik.bonnie.utils;

import android.content.Context;

/**
 * Converts density-independent sizes to pixels for the current display.
 */
public final class DimensionUtils {

    private DimensionUtils() {
    }

    /**
     * Example: 8dp at density 2.0 gives 16 px. Results are rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
