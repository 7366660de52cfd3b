package com.alravik.bonnie.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * FrameLayout that remembers the last system window insets it received and applies a copy of
 * them again whenever a child view is added.
 */
public class FitsSystemWindowsFrameLayout extends FrameLayout {

    private Rect systemInsets = new Rect();
    private Rect childInsets = new Rect();

    public FitsSystemWindowsFrameLayout(Context context) {
        super(context);
    }

    public FitsSystemWindowsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitsSystemWindowsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Saved before super, which may change the rect, so the stored copy holds the insets as
        // received.
        systemInsets.set(insets);
        super.fitSystemWindows(insets);
        // Returning false leaves the insets unconsumed, so they are still dispatched to other
        // views.
        return false;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // A copy is passed so the super call cannot alter the stored systemInsets.
        childInsets.set(systemInsets);
        // Calls super directly; the override would overwrite systemInsets with the copy.
        super.fitSystemWindows(childInsets);
    }

}
