/*
 * Makes an image view whose height follows its measured width. The setters store the ratio and the
 * on switch and ask for a new layout, and onMeasure applies them after the normal measure pass.
 */
package com.alravik.bonnie.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView that, while its ratio is enabled, takes the width it is given and sets its height
 * to width / ratio (16x9 gives a ratio of about 1.778).
 */
public class AspectRatioImageView extends AppCompatImageView {
    /**
     * The default 1 gives a square; a ratio of 0 or less leaves the normal measurement in place.
     */
    private float aspectRatio = 1f;
    private boolean aspectRatioEnabled;

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    public void setAspectRatioEnabled(boolean enabled) {
        if (aspectRatioEnabled != enabled) {
            aspectRatioEnabled = enabled;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs first so the width is known; the height spec is then ignored. A width of 1080 at
        // ratio 1.778 gives 607.4, rounded to 607.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatioEnabled && aspectRatio > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, Math.round(width / aspectRatio));
        }
    }
}
