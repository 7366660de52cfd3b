package com.alravik.bonnie.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.alravik.dolly.Indy500.R;

/**
 * Converts density-independent sizes to pixels for the current display, and measures the system
 * bars. Where a method takes {@code inPixels}, true gives pixels and false gives dp.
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

    /**
     * The height of the status bar in pixels, 0 if the system names none.
     */
    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    /**
     * The height of the system navigation bar (the bar with Back and Home).
     */
    public static int getNavigationBarHeight(Context context, boolean inPixels) {
        return toUnit(context, getSystemDimension(context, "navigation_bar_height"), inPixels);
    }

    /**
     * The theme's action bar (toolbar) height, 0 if the theme sets none.
     */
    public static int getActionBarHeight(Context context, boolean inPixels) {
        TypedValue value = new TypedValue();
        int height = 0;
        if (context.getTheme().resolveAttribute(R.attr.actionBarSize, value, true)) {
            height = TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return toUnit(context, height, inPixels);
    }

    /**
     * What content under a toolbar that is drawn behind the status bar must leave free at its top:
     * the status bar plus the toolbar. For example 24 + 56 = 80 at density 1.
     */
    public static int getTopInset(Context context, boolean inPixels) {
        return toUnit(context, getStatusBarHeight(context) + getActionBarHeight(context, true), inPixels);
    }

    /**
     * What content drawn behind the navigation bar must leave free at its bottom, in pixels.
     */
    public static int getBottomInset(Context context) {
        return getNavigationBarHeight(context, true);
    }

    /**
     * The display's size and density bucket, e.g. "1080x1920|xxhdpi".
     */
    public static String getDisplayInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        String bucket;
        if (metrics.densityDpi <= DisplayMetrics.DENSITY_LOW) {
            bucket = "ldpi";
        } else if (metrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            bucket = "mdpi";
        } else if (metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            bucket = "hdpi";
        } else if (metrics.densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            bucket = "xhdpi";
        } else if (metrics.densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
            bucket = "xxhdpi";
        } else {
            bucket = "xxxhdpi";
        }
        return metrics.widthPixels + "x" + metrics.heightPixels + "|" + bucket;
    }

    private static int getSystemDimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }

    private static int toUnit(Context context, int pixels, boolean inPixels) {
        return inPixels ? pixels : Math.round(pixels / context.getResources().getDisplayMetrics().density);
    }
}
