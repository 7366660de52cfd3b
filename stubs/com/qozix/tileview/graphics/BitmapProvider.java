// Stand-in for TileView 2.x (com.qozix.tileview), which no registry serves.
package com.qozix.tileview.graphics;

import android.content.Context;
import android.graphics.Bitmap;

import com.qozix.tileview.tiles.Tile;

/**
 * Supplies the bitmap of one tile. Called on a background thread; null means no bitmap.
 */
public interface BitmapProvider {
    Bitmap getBitmap(Tile tile, Context context);
}
