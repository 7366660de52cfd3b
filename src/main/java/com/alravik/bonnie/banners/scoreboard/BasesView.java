/*
 * Draws three small squares as a diamond, each filled or outlined according to one bit of
 * loadedBases. onDraw rotates the canvas 45 degrees about its centre and lays the squares in three
 * quadrants around that centre, which become the left, top and right points; drawBase picks fill
 * or outline for each square.
 */
package com.alravik.bonnie.banners.scoreboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alravik.bonnie.utils.DimensionUtils;

public class BasesView extends View {

    /**
     * Sizes are in pixels; initDimensions sets 8dp squares, a 1dp gap from the centre and a 1dp
     * outline.
     */
    private int baseSize;
    private int padding;
    private int strokeWidth;
    private int loadedColor = Color.parseColor("#F6C000");
    private int emptyColor = Color.parseColor("#CCCCCC");

    /**
     * Bit mask: 1 is right, 2 top, 4 left; for example, 5 fills left and right and outlines top.
     */
    private int loadedBases;

    public BasesView(Context context) {
        super(context);
        initDimensions();
    }

    public BasesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimensions();
    }

    public BasesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimensions();
    }

    private void initDimensions() {
        Context context = getContext();
        baseSize = DimensionUtils.dpToPx(context, 8);
        padding = DimensionUtils.dpToPx(context, 1);
        strokeWidth = DimensionUtils.dpToPx(context, 1);
    }

    public void setLoadedBases(int bases) {
        loadedBases = bases;
        invalidate();
    }

    public void setBaseSize(int size) {
        baseSize = size;
        invalidate();
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float cX = canvas.getWidth() / 2f;
        float cY = canvas.getHeight() / 2f;

        int centerX = Math.round(cX);
        int centerY = Math.round(cY);

        // Shifts the drawing down by half a square less the gap, because after rotation the three
        // squares lie mostly above the centre.
        canvas.translate(0, baseSize / 2f - padding);
        canvas.rotate(45, cX, cY);

        drawBase(canvas, 4, centerX - baseSize - padding, centerY + padding); //Left
        drawBase(canvas, 2, centerX - baseSize - padding, centerY - baseSize - padding); //Top
        drawBase(canvas, 1, centerX + padding, centerY - baseSize - padding); //Right
    }

    private void drawBase(Canvas canvas, int base, int left, int top) {
        boolean loaded = (loadedBases & base) == base;

        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(loaded ? loadedColor : emptyColor);

        int right = left + baseSize;
        int bottom = top + baseSize;

        if(!loaded) {
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);

            // An outline stroke is centred on the rectangle edge, so insetting by half its width
            // keeps it inside the square; a 3px stroke gives an inset of 2.
            int offset = Math.round(strokeWidth / 2f);
            left += offset;
            top += offset;
            bottom -= offset;
            right -= offset;
        }

        canvas.drawRect(left, top, right, bottom, paint);
    }
}
