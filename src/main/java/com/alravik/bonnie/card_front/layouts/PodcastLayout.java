/*
 * Lays out podcast lists as a plain grid whose column count comes from the num_podcast_columns
 * resource, using the shared grid spacing. No span lookup is set, so every item takes exactly one
 * column, unlike the card grid.
 */
package com.alravik.bonnie.card_front.layouts;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alravik.bonnie.utils.GridSpacingDecoration;
import com.alravik.dolly.Indy500.R;

public class PodcastLayout extends CardLayout.LayoutProvider {

	@Override
	public void apply(RecyclerView recyclerView) {
		Context context = recyclerView.getContext();

		int spanCount = context.getResources().getInteger(R.integer.num_podcast_columns);
		// The int cast truncates the spacing dimension to whole pixels.
		int spacing = (int) context.getResources().getDimension(R.dimen.grid_spacing);

		GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new GridSpacingDecoration(spacing, false));
	}
}
