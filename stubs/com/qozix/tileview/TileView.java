// Stand-in for TileView 2.x (com.qozix.tileview), which no registry serves.
package com.qozix.tileview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.qozix.tileview.detail.DetailLevel;
import com.qozix.tileview.graphics.BitmapProvider;
import com.qozix.tileview.hotspots.HotSpot;
import com.qozix.tileview.tiles.Tile;
import com.qozix.tileview.widgets.ZoomPanLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Shows a large image as tiles. The detail level for the current scale is the one with the
 * smallest scale not below it (else the largest); the tiles of that level that are in view are
 * asked of the BitmapProvider on background threads and drawn, scaled, as they arrive. Taps on
 * hot spots go to their listeners.
 */
public class TileView extends ZoomPanLayout {
    private final List<DetailLevel> detailLevels = new ArrayList<>();
    private final List<HotSpot> hotSpots = new ArrayList<>();
    private final Map<String, Tile> tiles = new HashMap<>();
    private final Map<Tile, Future<?>> pending = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect destination = new Rect();
    private BitmapProvider bitmapProvider;
    private boolean shouldRenderWhilePanning;
    private ExecutorService executor;
    private boolean destroyed;

    public TileView(Context context) {
        this(context, null);
    }

    public TileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBitmapProvider(BitmapProvider bitmapProvider) {
        this.bitmapProvider = bitmapProvider;
        requestRender();
    }

    /**
     * Adds a level of detail: the image at the given scale, cut into tiles of the given size.
     */
    public void addDetailLevel(float detailScale, Object data, int tileWidth, int tileHeight) {
        detailLevels.add(new DetailLevel(detailScale, data, tileWidth, tileHeight));
        Collections.sort(detailLevels);
        requestRender();
    }

    /**
     * True asks for tiles while the content is dragged or flung; false waits until it rests.
     */
    public void setShouldRenderWhilePanning(boolean shouldRenderWhilePanning) {
        this.shouldRenderWhilePanning = shouldRenderWhilePanning;
    }

    public void addHotSpot(HotSpot hotSpot) {
        hotSpots.add(hotSpot);
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        requestRender();
    }

    /**
     * Stops all tile work and drops the tiles. The view renders nothing afterwards.
     */
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (executor != null) {
            executor.shutdownNow();
        }
        pending.clear();
        tiles.clear();
        hotSpots.clear();
    }

    private DetailLevel getCurrentDetailLevel() {
        for (DetailLevel level : detailLevels) {
            if (level.getScale() >= getScale()) {
                return level;
            }
        }
        return detailLevels.isEmpty() ? null : detailLevels.get(detailLevels.size() - 1);
    }

    private void requestRender() {
        if (destroyed || bitmapProvider == null || getBaseWidth() <= 0 || getBaseHeight() <= 0
                || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        DetailLevel level = getCurrentDetailLevel();
        if (level == null) {
            return;
        }
        // Pixels of the view per pixel of the detail level.
        float relativeScale = getScale() / level.getScale();
        float levelWidth = getBaseWidth() * level.getScale();
        float levelHeight = getBaseHeight() * level.getScale();
        float left = getScrollX() / relativeScale;
        float top = getScrollY() / relativeScale;
        float right = Math.min(levelWidth, (getScrollX() + getWidth()) / relativeScale);
        float bottom = Math.min(levelHeight, (getScrollY() + getHeight()) / relativeScale);
        int firstColumn = (int) Math.floor(left / level.getTileWidth());
        int lastColumn = (int) Math.ceil(right / level.getTileWidth()) - 1;
        int firstRow = (int) Math.floor(top / level.getTileHeight());
        int lastRow = (int) Math.ceil(bottom / level.getTileHeight()) - 1;

        List<String> needed = new ArrayList<>();
        for (int row = firstRow; row <= lastRow; row++) {
            for (int column = firstColumn; column <= lastColumn; column++) {
                String key = detailLevels.indexOf(level) + ":" + row + ":" + column;
                needed.add(key);
                if (!tiles.containsKey(key)) {
                    Tile tile = new Tile(column, row, level);
                    tiles.put(key, tile);
                    render(key, tile);
                }
            }
        }

        boolean levelComplete = true;
        for (String key : needed) {
            if (pending.containsKey(tiles.get(key))) {
                levelComplete = false;
            }
        }
        // Tiles out of view are dropped; tiles of other levels stay on screen until the current
        // level's tiles in view have all arrived.
        Iterator<Map.Entry<String, Tile>> iterator = tiles.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Tile> entry = iterator.next();
            Tile tile = entry.getValue();
            boolean keep = tile.getDetailLevel() == level ? needed.contains(entry.getKey()) : !levelComplete;
            if (!keep) {
                Future<?> future = pending.remove(tile);
                if (future != null) {
                    future.cancel(true);
                }
                iterator.remove();
            }
        }
        invalidate();
    }

    private void render(final String key, final Tile tile) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "TileView-render");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        final BitmapProvider provider = bitmapProvider;
        final Context context = getContext();
        pending.put(tile, executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = provider.getBitmap(tile, context);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed || tiles.get(key) != tile) {
                            return;
                        }
                        tile.setBitmap(bitmap);
                        pending.remove(tile);
                        requestRender();
                    }
                });
            }
        }));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DetailLevel current = getCurrentDetailLevel();
        // Other levels first, so the current level's tiles are drawn over them.
        for (int pass = 0; pass < 2; pass++) {
            for (Tile tile : tiles.values()) {
                boolean isCurrent = tile.getDetailLevel() == current;
                Bitmap bitmap = tile.getBitmap();
                if (bitmap == null || isCurrent != (pass == 1)) {
                    continue;
                }
                float relativeScale = getScale() / tile.getDetailLevel().getScale();
                destination.set(Math.round(tile.getLeft() * relativeScale),
                        Math.round(tile.getTop() * relativeScale),
                        Math.round((tile.getLeft() + tile.getWidth()) * relativeScale),
                        Math.round((tile.getTop() + tile.getHeight()) * relativeScale));
                // Each tile appears at full opacity as soon as its bitmap arrives, while the real
                // TileView fades new tiles in unless transitions are turned off.
                canvas.drawBitmap(bitmap, null, destination, paint);
            }
        }
    }

    @Override
    protected void onScaleChanged(float currentScale, float previousScale) {
        super.onScaleChanged(currentScale, previousScale);
        requestRender();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (shouldRenderWhilePanning || !isPanning()) {
            requestRender();
        }
    }

    @Override
    protected void onPanEnd() {
        super.onPanEnd();
        requestRender();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        requestRender();
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        // Hot spots are in pixels at scale 1.
        int x = (int) ((event.getX() + getScrollX()) / getScale());
        int y = (int) ((event.getY() + getScrollY()) / getScale());
        for (HotSpot hotSpot : new ArrayList<>(hotSpots)) {
            if (hotSpot.contains(x, y) && hotSpot.getHotSpotTapListener() != null) {
                hotSpot.getHotSpotTapListener().onHotSpotTap(hotSpot, x, y);
            }
        }
        return super.onSingleTapConfirmed(event);
    }
}
