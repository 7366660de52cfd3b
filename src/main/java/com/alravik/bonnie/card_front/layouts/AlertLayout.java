/*
 * Lays out alert lists with the same grid as podcast lists and keeps the toolbar from reacting to
 * scrolling. Every TextCard is shown as an ALERT card, and all other card types keep their type.
 */
package com.alravik.bonnie.card_front.layouts;

import android.support.v7.widget.RecyclerView;

import com.alravik.bonnie.models.CardBase;
import com.alravik.bonnie.models.CardType;
import com.alravik.bonnie.models.cards.TextCard;

public class AlertLayout extends CardLayout.LayoutProvider {

	@Override
	public void apply(RecyclerView recyclerView) {
		// Delegates to the shared podcast provider, so any change to PodcastLayout.apply also
		// changes how alert lists look.
		CardLayout.podcastLayout.apply(recyclerView);
	}

	/**
	 * Alert lists start below the toolbar (top inset), so the toolbar stays opaque.
	 */
	@Override
	public boolean isScrollOffsetIgnored() {
		return true;
	}

	@Override
	public boolean hasCardTypeOverride() {
		return true;
	}

	@Override
	public CardType resolveCardType(CardBase cardBase, CardType currentCardType) {
		if (cardBase instanceof TextCard) {
			return CardType.ALERT;
		}

		return currentCardType;
	}
}
