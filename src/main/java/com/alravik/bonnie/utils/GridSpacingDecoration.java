/*
 * Adds spacing around the cells of a RecyclerView laid out by a GridLayoutManager, splitting each
 * gap between neighbouring columns so that all columns keep the same width.
 */
package com.alravik.bonnie.utils;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private boolean includeEdge;


    public GridSpacingDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast throws ClassCastException under any other layout manager.
        final GridLayoutManager layoutManager = ((GridLayoutManager) parent.getLayoutManager());
        final int spanCount = layoutManager.getSpanCount();
        int pos = parent.getChildAdapterPosition(view);
        int placeholderSpanSize = layoutManager.getSpanSizeLookup().getSpanSize(pos);
        // Items spanning the full row get no spacing
        if (placeholderSpanSize == spanCount) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
        } else {
            // The column and row the layout manager places the item in, full-span items counted.
            int column = layoutManager.getSpanSizeLookup().getSpanIndex(pos, spanCount);
            int row = layoutManager.getSpanSizeLookup().getSpanGroupIndex(pos, spanCount);
            if (includeEdge) {
                // With edges, 3 columns and spacing 30, column 0 gets left 30 and right 10, column
                // 1 gets 20 and 20, and column 2 gets 10 and 30. Each inner gap is 10+20=30, and
                // every cell loses 40.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // Only the first row gets top space, while every row gets bottom space, so rows
                // are spacing apart with spacing at both ends.
                if (row == 0) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Without edges, the same grid gives column 0 left 0 and right 20, column 1 10 and
                // 10, and column 2 20 and 0, so inner gaps stay 30 and the outer edges are flush.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                // Top space starts from the second row, so the first row stays flush with the top.
                if (row > 0) {
                    outRect.top = spacing;
                }
            }
        }
    }
}
