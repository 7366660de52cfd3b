// Stand-in for TileView 2.x (com.qozix.tileview), which no registry serves.
package com.qozix.tileview.tiles;

import android.graphics.Bitmap;

import com.qozix.tileview.detail.DetailLevel;

/**
 * One tile of a detail level. Left, top, width and height are pixels of the image at the detail
 * level's scale; edge tiles keep the full tile size.
 */
public class Tile {
    private final int column;
    private final int row;
    private final DetailLevel detailLevel;
    volatile Bitmap bitmap;

    public Tile(int column, int row, DetailLevel detailLevel) {
        this.column = column;
        this.row = row;
        this.detailLevel = detailLevel;
    }

    public int getLeft() {
        return column * detailLevel.getTileWidth();
    }

    public int getTop() {
        return row * detailLevel.getTileHeight();
    }

    public int getWidth() {
        return detailLevel.getTileWidth();
    }

    public int getHeight() {
        return detailLevel.getTileHeight();
    }

    public DetailLevel getDetailLevel() {
        return detailLevel;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
