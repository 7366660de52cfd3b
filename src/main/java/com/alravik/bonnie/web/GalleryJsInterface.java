package com.alravik.bonnie.web;

import android.webkit.JavascriptInterface;

/**
 * Added to article pages as "GalleryJsInterface". The page's checkScroll(x, y) answers through
 * setHorizontalScrollActive whether the touch landed on an in-page gallery that scrolls sideways.
 */
public class GalleryJsInterface {
    private volatile boolean horizontalScrollActive;

    @JavascriptInterface
    public void setHorizontalScrollActive(boolean active) {
        horizontalScrollActive = active;
    }

    public boolean isHorizontalScrollActive() {
        return horizontalScrollActive;
    }
}
