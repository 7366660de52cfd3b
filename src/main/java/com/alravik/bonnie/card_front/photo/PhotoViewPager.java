/*
 * A ViewPager whose touch interception swallows IllegalArgumentException from the superclass. It
 * prints the stack trace and does not intercept that event.
 */
package com.alravik.bonnie.card_front.photo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Stays false when the superclass throws, so the touch goes on to the child view.
        boolean intercept = false;
        try {
            intercept = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return intercept;
    }
}
