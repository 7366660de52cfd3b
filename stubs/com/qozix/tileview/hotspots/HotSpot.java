// Stand-in for TileView 2.x (com.qozix.tileview), which no registry serves.
package com.qozix.tileview.hotspots;

import android.graphics.Region;

/**
 * A region of the content, in pixels at scale 1, that reports taps to its listener.
 */
public class HotSpot extends Region {
    private Object tag;
    private HotSpotTapListener hotSpotTapListener;

    public HotSpot() {
        super();
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public HotSpotTapListener getHotSpotTapListener() {
        return hotSpotTapListener;
    }

    public void setHotSpotTapListener(HotSpotTapListener hotSpotTapListener) {
        this.hotSpotTapListener = hotSpotTapListener;
    }

    public interface HotSpotTapListener {
        void onHotSpotTap(HotSpot hotSpot, int x, int y);
    }
}
