/*
 * TextView that, when its height is fixed exactly, limits its maximum line count to as many whole
 * lines as fit in that height minus the compound padding, so text is cut at a line boundary.
 */
package com.alravik.bonnie.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ExpandingTextView extends TextView {

    public ExpandingTextView(Context context) {
        super(context);
    }

    public ExpandingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (heightMode == MeasureSpec.EXACTLY) {
            int height = heightSize - getCompoundPaddingTop() - getCompoundPaddingBottom();
            // Both operands are ints, so the division already truncates. For example, 130 px of
            // height with 24 px lines gives 5 lines.
            int lines = (int) Math.floor(height / getLineHeight());

            // setMaxLines is called only when the count changes, which avoids requesting another
            // layout on every measure pass.
            if (lines != getMaxLines()) {
                setMaxLines(lines);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
