// Stand-in for TileView 2.x (com.qozix.tileview), which no registry serves.
package com.qozix.tileview.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;

/**
 * A view group whose content has a base size (at scale 1) and is shown at a scale between limits.
 * Dragging and flinging pan it, pinching and double taps zoom it. Scroll positions are in scaled
 * pixels.
 */
public class ZoomPanLayout extends ViewGroup implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, ScaleGestureDetector.OnScaleGestureListener {

    /**
     * How the smallest scale follows the view size: FILL covers the view, FIT shows the whole
     * content, NONE leaves only the scale limits.
     */
    public enum MinimumScaleMode {
        FILL, FIT, NONE
    }

    private int baseWidth;
    private int baseHeight;
    private int scaledWidth;
    private int scaledHeight;
    private float scale = 1f;
    private float minScale = 0f;
    private float maxScale = 1f;
    private float effectiveMinScale = 0f;
    private MinimumScaleMode minimumScaleMode = MinimumScaleMode.FILL;

    private boolean isDragging;
    private boolean isFlinging;
    private boolean isScaling;

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    private final OverScroller scroller;

    public ZoomPanLayout(Context context) {
        this(context, null);
    }

    public ZoomPanLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomPanLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        gestureDetector = new GestureDetector(context, this);
        gestureDetector.setOnDoubleTapListener(this);
        scaleGestureDetector = new ScaleGestureDetector(context, this);
        scroller = new OverScroller(context);
    }

    /**
     * Sets the size of the content at scale 1.
     */
    public void setSize(int width, int height) {
        baseWidth = width;
        baseHeight = height;
        updateScaledDimensions();
        calculateMinimumScaleToFit();
        constrainScrollToLimits();
        requestLayout();
    }

    public int getBaseWidth() {
        return baseWidth;
    }

    public int getBaseHeight() {
        return baseHeight;
    }

    public void setScaleLimits(float min, float max) {
        minScale = min;
        maxScale = max;
        calculateMinimumScaleToFit();
    }

    /**
     * True limits the smallest scale to the one that fills the view (FILL), false lifts that
     * limit (NONE).
     */
    public void setShouldScaleToFit(boolean shouldScaleToFit) {
        setMinimumScaleMode(shouldScaleToFit ? MinimumScaleMode.FILL : MinimumScaleMode.NONE);
    }

    public void setMinimumScaleMode(MinimumScaleMode minimumScaleMode) {
        this.minimumScaleMode = minimumScaleMode;
        calculateMinimumScaleToFit();
    }

    public float getScale() {
        return scale;
    }

    /**
     * Sets the scale, kept within the limits, with the top-left corner fixed.
     */
    public void setScale(float scale) {
        setScaleFromPosition(0, 0, scale);
    }

    /**
     * Sets the scale, kept within the limits, keeping the content point under the view position
     * (offsetX, offsetY) where it is.
     */
    public void setScaleFromPosition(int offsetX, int offsetY, float scale) {
        float destination = getConstrainedDestinationScale(scale);
        if (destination == this.scale) {
            return;
        }
        float previous = this.scale;
        int scrollX = (int) ((getScrollX() + offsetX) * destination / previous) - offsetX;
        int scrollY = (int) ((getScrollY() + offsetY) * destination / previous) - offsetY;
        this.scale = destination;
        updateScaledDimensions();
        scrollTo(scrollX, scrollY);
        onScaleChanged(destination, previous);
        requestLayout();
        invalidate();
    }

    private float getConstrainedDestinationScale(float scale) {
        return Math.max(effectiveMinScale, Math.min(maxScale, scale));
    }

    private void updateScaledDimensions() {
        scaledWidth = (int) (baseWidth * scale);
        scaledHeight = (int) (baseHeight * scale);
    }

    private void calculateMinimumScaleToFit() {
        float fitScale = 0f;
        if (baseWidth > 0 && baseHeight > 0 && getWidth() > 0 && getHeight() > 0) {
            float scaleX = getWidth() / (float) baseWidth;
            float scaleY = getHeight() / (float) baseHeight;
            if (minimumScaleMode == MinimumScaleMode.FIT) {
                fitScale = Math.min(scaleX, scaleY);
            } else if (minimumScaleMode == MinimumScaleMode.FILL) {
                fitScale = Math.max(scaleX, scaleY);
            }
        }
        effectiveMinScale = Math.max(minScale, fitScale);
        setScale(scale);
    }

    private int getScrollLimitX() {
        return Math.max(0, scaledWidth - getWidth());
    }

    private int getScrollLimitY() {
        return Math.max(0, scaledHeight - getHeight());
    }

    private void constrainScrollToLimits() {
        scrollTo(getScrollX(), getScrollY());
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(Math.max(0, Math.min(x, getScrollLimitX())), Math.max(0, Math.min(y, getScrollLimitY())));
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return scaledWidth;
    }

    @Override
    protected int computeVerticalScrollRange() {
        return scaledHeight;
    }

    /**
     * True while a drag or fling moves the content.
     */
    protected boolean isPanning() {
        return isDragging || isFlinging;
    }

    /**
     * Called after the scale changed.
     */
    protected void onScaleChanged(float currentScale, float previousScale) {
    }

    /**
     * Called when a drag or fling has come to rest.
     */
    protected void onPanEnd() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childWidthSpec = MeasureSpec.makeMeasureSpec(scaledWidth, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(scaledHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(resolveSize(scaledWidth, widthMeasureSpec), resolveSize(scaledHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calculateMinimumScaleToFit();
        constrainScrollToLimits();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean scaleHandled = scaleGestureDetector.onTouchEvent(event);
        boolean gestureHandled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isDragging) {
            isDragging = false;
            if (!isFlinging) {
                onPanEnd();
            }
        }
        return scaleHandled || gestureHandled || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            if (scroller.isFinished()) {
                isFlinging = false;
                onPanEnd();
            } else {
                postInvalidateOnAnimation();
            }
        } else if (isFlinging) {
            isFlinging = false;
            onPanEnd();
        }
    }

    @Override
    public boolean onDown(MotionEvent event) {
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
            isFlinging = false;
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (isScaling) {
            return false;
        }
        isDragging = true;
        scrollBy((int) distanceX, (int) distanceY);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        scroller.fling(getScrollX(), getScrollY(), (int) -velocityX, (int) -velocityY,
                0, getScrollLimitX(), 0, getScrollLimitY());
        isFlinging = true;
        postInvalidateOnAnimation();
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        // Doubles the scale; at the largest scale a double tap goes back to the smallest.
        float destination = scale >= maxScale ? effectiveMinScale : Math.min(maxScale, scale * 2f);
        // The scale changes at once here, while the library's double tap animates the zoom to its
        // new scale.
        setScaleFromPosition((int) event.getX(), (int) event.getY(), destination);
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        isScaling = true;
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        setScaleFromPosition((int) detector.getFocusX(), (int) detector.getFocusY(), scale * detector.getScaleFactor());
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        isScaling = false;
    }
}
