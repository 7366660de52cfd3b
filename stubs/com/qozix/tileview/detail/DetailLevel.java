// Stand-in for TileView 2.x (com.qozix.tileview), which no registry serves.
package com.qozix.tileview.detail;

/**
 * One level of detail: the image at a scale of its base size, cut into tiles of a fixed size.
 */
public class DetailLevel implements Comparable<DetailLevel> {
    private final float scale;
    private final Object data;
    private final int tileWidth;
    private final int tileHeight;

    public DetailLevel(float scale, Object data, int tileWidth, int tileHeight) {
        this.scale = scale;
        this.data = data;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
    }

    public float getScale() {
        return scale;
    }

    public int getTileWidth() {
        return tileWidth;
    }

    public int getTileHeight() {
        return tileHeight;
    }

    @Override
    public int compareTo(DetailLevel other) {
        return Float.compare(scale, other.scale);
    }
}
