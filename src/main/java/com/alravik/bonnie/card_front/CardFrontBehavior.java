/*
 * Fades the toolbar and status bar background in step with how far a RecyclerView has scrolled, by
 * turning the scroll offset into a fraction from 0 to 1 and passing it to ToolbarTintHelper.
 * onStartNestedScroll finds the RecyclerView behind a vertical nested scroll, onNestedScroll
 * updates the fraction, and onNestedFling adds a scroll listener so updates continue while a fling
 * runs. Callers can also set or lock the fraction with setScrollOffset, blend toward a target with
 * applyScrollFraction, and drop the held references with reset.
 */
package com.alravik.bonnie.card_front;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.alravik.bonnie.utils.DimensionUtils;
import com.alravik.bonnie.utils.ToolbarTintHelper;
import com.alravik.dolly.Indy500.R;

/**
 * Behavior attached to the {@link Toolbar} in a {@link CoordinatorLayout} that updates the
 * toolbar and the status bar background as the {@link RecyclerView} scrolls.
 */
public class CardFrontBehavior extends CoordinatorLayout.Behavior<Toolbar> {
    private Context context;
    /**
     * Toolbar height plus status bar height, in pixels; the scroll distance over which the
     * fraction climbs from 0 to 1.
     */
    private int toolbarHeight;
    private RecyclerView recyclerView = null;
    private Toolbar toolbar;
    private View statusBarBackground;

    /**
     * While true, scroll callbacks leave the applied fraction alone; only setScrollOffset changes
     * it.
     */
    private boolean offsetLocked = false;
    private float offset;
    private ScrollListener scrollListener;

    public CardFrontBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    // Remembers the toolbar and picks up the status bar background view
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, Toolbar child, View dependency) {
        toolbar = child;
        toolbarHeight = toolbar.getHeight() + DimensionUtils.getStatusBarHeight(context);
        if (dependency.getId() == R.id.status_bar_background) {
            statusBarBackground = dependency;
        }
        // The base Behavior answers false here, so this method is used for its side effects rather
        // than to declare a dependency.
        return super.layoutDependsOn(parent, child, dependency);
    }

    public void setToolbar(Toolbar toolbar) {
        Log.d("CardFrontBehavior", "Setting the toolbar: " + toolbar);
        this.toolbar = toolbar;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, Toolbar child, View directTargetChild, View target, int nestedScrollAxes) {
        // 2 is the vertical scroll axis
        boolean isVerticalScroll = nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
        if (isVerticalScroll) {
            recyclerView = findRecyclerView(target);
        }
        // Returning true subscribes the behavior to the following nested scroll and fling calls; a
        // horizontal or mixed-axis scroll leaves any earlier recyclerView in place.
        return isVerticalScroll && recyclerView != null;
    }

    private void updateHeaderOffset() {
        if (!offsetLocked && recyclerView != null) {
            int currentOffset = recyclerView.computeVerticalScrollOffset();
            offset = offsetFor(currentOffset);
            ToolbarTintHelper.applyToolbarAlpha(toolbar, statusBarBackground, context, offset);
        }
    }

    private RecyclerView findRecyclerView(View view) {
        RecyclerView recyclerView = null;
        if (view instanceof RecyclerView) {
            recyclerView = (RecyclerView) view;
        } else if (view instanceof SwipeRefreshLayout) {
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view;
            for (int i = 0; i < refreshLayout.getChildCount(); i++) {
                View child = refreshLayout.getChildAt(i);
                if (child instanceof RecyclerView) {
                    // Only the first RecyclerView child of a SwipeRefreshLayout is used; any other
                    // kind of target yields null.
                    return (RecyclerView) child;
                }
            }
        }
        return recyclerView;
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, Toolbar child, View target, float velocityX, float velocityY, boolean consumed) {
        if (recyclerView != null) {
            if (scrollListener == null) {
                scrollListener = new ScrollListener();
            }
            // Removing before adding keeps the single listener from being registered twice across
            // repeated flings.
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
        }
        // False leaves the fling unconsumed, so the RecyclerView still flings itself.
        return false;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, Toolbar child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        updateHeaderOffset();
    }

    private float offsetFor(int scrollOffset) {
        if (scrollOffset == RecyclerView.NO_POSITION) {
            return 1;
        } else if (toolbarHeight == 0) {
            // A toolbar that has not been measured yet reports height 0, and this branch keeps the
            // division below from running with it.
            return 0;
        }
        // For example, with a height of 80 px an offset of 40 gives 0.5, and an offset of 120 is
        // capped at 1.
        return Math.min(1, scrollOffset / (float) toolbarHeight);
    }

    public void setScrollOffset(int scrollOffset, boolean locked) {
        offsetLocked = locked;
        // Locking with true freezes this fraction until a later call passes false.
        offset = offsetFor(scrollOffset);
        ToolbarTintHelper.applyToolbarAlpha(toolbar, statusBarBackground, context, offset);
    }

    public void applyScrollFraction(float scrollFraction, int scrollOffset) {
        float targetOffset = offsetFor(scrollOffset);
        // Linear blend from the stored offset toward the target, e.g. offset 0.2, target 1 and
        // fraction 0.5 give 0.6; the stored offset is not updated.
        float slidingOffset = offset + (targetOffset - offset) * scrollFraction;
        ToolbarTintHelper.applyToolbarAlpha(toolbar, statusBarBackground, context, slidingOffset);
    }

    public void reset() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        // After reset, scroll callbacks do nothing because recyclerView stays null until
        // onStartNestedScroll finds one again.
        context = null;
        recyclerView = null;
        toolbar = null;
        statusBarBackground = null;
        scrollListener = null;
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            updateHeaderOffset();
        }
    }
}
