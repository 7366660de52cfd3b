/*
 * Lays out items one per row, using a one-column grid with a small fixed gap added by
 * GridSpacingDecoration.
 */
package com.alravik.bonnie.card_front.layouts;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alravik.bonnie.utils.DimensionUtils;
import com.alravik.bonnie.utils.GridSpacingDecoration;

public class SingleColumnLayout extends CardLayout.LayoutProvider {

	@Override
	public void apply(RecyclerView recyclerView) {
		Context context = recyclerView.getContext();

		GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
		// Spacing comes from DimensionUtils.dpToPx with 1f, not from the grid_spacing resource
		// that the other grids read.
		int spacing = DimensionUtils.dpToPx(context, 1f);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new GridSpacingDecoration(spacing, false));
	}
}
