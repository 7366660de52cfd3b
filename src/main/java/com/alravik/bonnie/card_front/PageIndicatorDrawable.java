/*
 * Draws a page indicator as a small fraction: the current page on top, a divider line through the
 * middle and the page count at the bottom. All three sit inside the canvas clip bounds, inset by 8
 * dp. setPages stores both numbers and returns the drawable, so a caller can pass it straight to
 * setIcon, but it does not invalidate itself. One Paint is shared and recolored for each part.
 */
package com.alravik.bonnie.card_front;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.alravik.bonnie.utils.DimensionUtils;
import com.alravik.dolly.Indy500.R;

public class PageIndicatorDrawable extends Drawable {

    private final Paint paint;
    private final int textTopColor;
    private final int textBottomColor;
    private final int lineColor;
    private final int padding;

    private int currentPage;
    private int pageCount;

    public PageIndicatorDrawable(Context context) {
        textTopColor = ContextCompat.getColor(context, R.color.indicator_text_top);
        textBottomColor = ContextCompat.getColor(context, R.color.indicator_text_bottom);
        lineColor = ContextCompat.getColor(context, R.color.indicator_line);
        padding = DimensionUtils.dpToPx(context, 8f);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.page_indicator_text_size));
        paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/futura_today_normal.ttf"));
    }

    public PageIndicatorDrawable setPages(int currentPage, int pageCount) {
        this.currentPage = currentPage;
        this.pageCount = pageCount;
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        String currentPageText = String.valueOf(currentPage);
        RectF rect = new RectF(canvas.getClipBounds());
        rect.left += padding;
        rect.top += padding;
        rect.right -= padding;
        rect.bottom -= padding;

        paint.setColor(textTopColor);
        // CENTER alignment centers the text on rect's centre. The added offset puts the top of
        // the glyphs at rect.top.
        canvas.drawText(currentPageText, rect.centerX(), rect.top + measureBaselineOffset(currentPageText), paint);

        paint.setColor(lineColor);
        // The line is drawn across the middle and is inset a further half padding at each end.
        canvas.drawLine(rect.left + (padding / 2f), rect.centerY(), rect.right - (padding / 2f), rect.centerY(), paint);

        paint.setColor(textBottomColor);
        // The bottom number's baseline sits on rect.bottom, so glyphs without descenders end at
        // the inset edge.
        canvas.drawText(String.valueOf(pageCount), rect.centerX(), rect.bottom, paint);
    }

    public float measureBaselineOffset(String text) {
        // A copy is measured, so the shared paint is left untouched.
        Paint paint = new Paint(this.paint);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        // height minus bottom equals -top, the distance from the baseline up to the glyph tops.
        // Bounds from -20 to 4 give 24 - 4 = 20.
        return bounds.height() - bounds.bottom;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT is returned because only the text and line are drawn, leaving the rest of
        // the bounds transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
