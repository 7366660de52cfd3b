// Stand-in for Amazon Mobile Ads (not served by any registry): an ad size in dp.
package com.amazon.device.ads;

public final class AdSize {
    private final int width;
    private final int height;
    private boolean scalingEnabled = true;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public AdSize disableScaling() {
        scalingEnabled = false;
        return this;
    }

    @Override
    public String toString() {
        return width + "x" + height + (scalingEnabled ? "" : " (no scaling)");
    }
}
