package com.alravik.bonnie.utils;

import android.renderscript.RenderScript;

/**
 * Holds the app's RenderScript context for image effects, so screens that used it can free it
 * when they stop.
 */
public final class RenderScriptManager {
    private static RenderScript renderScript;

    private RenderScriptManager() {
    }

    /**
     * Frees the context, if one is held.
     */
    public static synchronized void destroy() {
        if (renderScript != null) {
            renderScript.destroy();
            renderScript = null;
        }
    }
}
