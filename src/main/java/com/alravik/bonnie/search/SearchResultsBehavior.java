package com.alravik.bonnie.search;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lets a header slide away with the vertical scrolling of a RecyclerView sibling. The list's top
 * padding stays equal to the part of the header still visible.
 */
public class SearchResultsBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * Stays true until the first dependent change, so the initial padding is applied only once.
     */
    private boolean paddingPending = true;

    public SearchResultsBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Only RecyclerView siblings count as dependencies.
        return (dependency instanceof RecyclerView);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child,
                               View dependency) {
        boolean handled = false;
        if (paddingPending && dependency instanceof RecyclerView) {
            // Pads the list by the header height so its first item starts below the header. Later
            // changes go to the superclass.
            dependency.setPadding(0, child.getHeight(), 0, 0);
            paddingPending = false;
            handled = true;
        } else {
            handled = super.onDependentViewChanged(parent, child, dependency);
        }
        return handled;
    }

    /**
     * Called when a descendant of the CoordinatorLayout attempts to initiate a nested scroll.
     *
     * @param coordinatorLayout the CoordinatorLayout parent of the view this Behavior is associated with
     * @param child the child view of the CoordinatorLayout this Behavior is associated with
     * @param directTargetChild the child view of the CoordinatorLayout that either is or contains the target
     *                          of the nested scroll operation
     * @param target the descendant view of the CoordinatorLayout initiating the nested scroll
     * @param nestedScrollAxes the axes that this nested scroll applies to. See
     *                         {@link View#SCROLL_AXIS_VERTICAL} and
     *                         {@link View#SCROLL_AXIS_HORIZONTAL}
     * @return true if the Behavior is interested in this nested scroll
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
                                   View child, View directTargetChild, View target,
                                   int nestedScrollAxes) {
        // The test is equality, not a bit mask, so a scroll that reports both axes is declined.
        return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL;
    }

    /**
     * Called when a nested scroll in progress has updated and the target has scrolled or attempted to scroll.
     *
     * @param coordinatorLayout the CoordinatorLayout parent of the view this Behavior is associated with
     * @param child the child view of the CoordinatorLayout this Behavior is associated with
     * @param target the descendant view of the CoordinatorLayout performing the nested scroll
     * @param dxConsumed horizontal pixels consumed by the target's own scrolling operation
     * @param dyConsumed vertical pixels consumed by the target's own scrolling operation
     * @param dxUnconsumed horizontal pixels not consumed by the target's scrolling operation
     * @param dyUnconsumed vertical pixels not consumed by the target's scrolling operation
     */
    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout,
                               View child, View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        int height = child.getHeight();
        float translation = child.getTranslationY();

        // Clamps translation to the range from -height to 0. With height 120, translation -100 and
        // dyConsumed 50, it stops at -120. Scrolling back with dy -30 gives -90.
        translation = Math.max(-height, translation - dyConsumed);
        translation = Math.min(0, translation);

        child.setTranslationY(translation);
        // The padding is the visible part of the header: 120 + (-90) = 30px.
        target.setPadding(0, (int)(height + translation), 0, 0);
    }

}
