/*
 * Draws one dot per adapter page, centred in the view, with the pager's current page in the chosen
 * colour. setViewPager moves three listeners to the new pager. A page change only redraws, an
 * adapter swap moves the data-set observer, and a data change re-measures and redraws, since the
 * dot count sets the width. Sizes are fixed in pixels at construction from the screen density.
 */
package com.alravik.bonnie.banners;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of a ViewPager. The current page's dot is drawn in the full colour,
 * the others in a faded one. The dots follow the pager's pages and its adapter's changes.
 */
public class CircleIndicator extends View {
    private static final int DEFAULT_COLOR = 0xFF757575;
    /**
     * Out of 0xFF; the faded alpha is the colour's alpha scaled by this, so 0xFF gives 0x66 and
     * 0x80 gives 51 after integer division.
     */
    private static final int FADED_ALPHA = 0x66;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    /**
     * Both are in pixels: at density 2 the radius is 7 and the spacing is 16.
     */
    private final float spacing;

    private int color = DEFAULT_COLOR;
    private ViewPager viewPager;
    /**
     * Kept apart from the pager's adapter so the observer can be removed from the same adapter it
     * was added to.
     */
    private PagerAdapter observedAdapter;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A changed page count changes the measured width, so a layout is requested as well as
            // a redraw.
            requestLayout();
            invalidate();
        }
    };

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // The dot count is unchanged, so only a redraw is needed.
            invalidate();
        }
    };

    private final ViewPager.OnAdapterChangeListener adapterChangeListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(@NonNull ViewPager pager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
            // Moves the observer from the old adapter to the new one; a null new adapter leaves no
            // dots.
            observe(newAdapter);
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3.5f * density;
        spacing = 8f * density;
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Follows the pager's pages from now on.
     */
    public void setViewPager(ViewPager pager) {
        // The old pager's listeners are removed first, so that pager no longer drives this view.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            viewPager.removeOnAdapterChangeListener(adapterChangeListener);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageChangeListener);
            pager.addOnAdapterChangeListener(adapterChangeListener);
            observe(pager.getAdapter());
        } else {
            // With no pager the observer is dropped too, and the indicator measures to its padding
            // only.
            observe(null);
        }
    }

    /**
     * The colour of the dots (ARGB); the other pages' dots show it faded.
     */
    public void setColor(int color) {
        // Skips the redraw when the colour is unchanged.
        if (this.color != color) {
            this.color = color;
            invalidate();
        }
    }

    private void observe(PagerAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        return observedAdapter == null ? 0 : observedAdapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Zero pages give zero width, where the formula would give minus one spacing. At density 2
        // with three pages it gives 3*14 + 2*16 = 74 pixels.
        float dots = count == 0 ? 0 : count * 2 * radius + (count - 1) * spacing;
        int width = (int) Math.ceil(dots) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps this size unless the parent's measure spec is exact or allows less.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        int current = viewPager == null ? 0 : viewPager.getCurrentItem();
        float dots = count * 2 * radius + (count - 1) * spacing;
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Starts at the first dot's centre, with the row centred in the padded area. With a width
        // of 100, no padding and the 74-pixel row, x is 13 + 7 = 20, and the centres fall at 20,
        // 50 and 80.
        float x = getPaddingLeft() + (contentWidth - dots) / 2f + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        int faded = Color.argb(Color.alpha(color) * FADED_ALPHA / 0xFF,
                Color.red(color), Color.green(color), Color.blue(color));
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? color : faded);
            canvas.drawCircle(x, y, radius, paint);
            // Steps one diameter plus the gap to the next centre.
            x += 2 * radius + spacing;
        }
    }
}
