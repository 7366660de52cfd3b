/*
 * Sets up a multi-column card grid on a RecyclerView whose adapter must be a CardFrontAdapter.
 * apply reads the column count and spacing from resources and installs a GridLayoutManager. That
 * manager's span lookup asks the adapter for the card at each position and uses the colSpan of its
 * card pattern, so cards of different widths share rows. Spacing decoration is added last, after
 * the manager is set.
 */
package com.alravik.bonnie.card_front.layouts;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alravik.bonnie.card_front.CardFrontAdapter;
import com.alravik.bonnie.models.CardBase;
import com.alravik.bonnie.utils.GridSpacingDecoration;
import com.alravik.dolly.Indy500.R;

public class CardGridLayout extends CardLayout.LayoutProvider {

    /**
     * Span lookup backed by the adapter, so each card's width in columns is read from the data at
     * layout time.
     */
    private class CardSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        private final CardFrontAdapter adapter;

        public CardSpanSizeLookup(CardFrontAdapter cardFrontAdapter) {
            this.adapter = cardFrontAdapter;
        }

        @Override
        public int getSpanSize(int position) {
            // Span is 0 when the adapter has no item at the position. Otherwise it is the
            // pattern's colSpan; for example, colSpan 2 in a 3-column grid makes the card cover
            // two of the three columns.
            int colSpan = 0;
            CardBase cardItem = adapter.getItem(position);
            if (cardItem != null) {
                colSpan = cardItem.getCardPattern().colSpan;
            }
            return colSpan;
        }
    }

    @Override
    public void apply(RecyclerView recyclerView) {
        Context context = recyclerView.getContext();
        RecyclerView.Adapter possibleAdapter = recyclerView.getAdapter();
        // The span lookup needs CardFrontAdapter.getItem, so the adapter must be attached to the
        // view before apply runs; otherwise apply throws here.
        if (possibleAdapter == null || !(possibleAdapter instanceof CardFrontAdapter)) {
            throw new IllegalArgumentException("Adapter null or not CardFrontAdapter");
        }
        CardFrontAdapter adapter = (CardFrontAdapter) possibleAdapter;
        int spanCount = context.getResources().getInteger(R.integer.num_card_columns);
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);

        layoutManager.setSpanSizeLookup(new CardSpanSizeLookup(adapter));

        // The int cast truncates the dimension to whole pixels; for example, 8.6 px becomes 8.
        int spacing = (int) context.getResources().getDimension(R.dimen.grid_spacing);

        recyclerView.setLayoutManager(layoutManager);
        // The decoration reads its span count from the manager that was just set on the view.
        recyclerView.addItemDecoration(new GridSpacingDecoration(spacing, false));
    }
}
