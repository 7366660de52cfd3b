/*
 * Lays out search results with the card grid and shows each TextCard as a SEARCH card, leaving the
 * type of every other card untouched.
 */
package com.alravik.bonnie.card_front.layouts;

import android.support.v7.widget.RecyclerView;

import com.alravik.bonnie.models.CardBase;
import com.alravik.bonnie.models.CardType;
import com.alravik.bonnie.models.cards.TextCard;

public class SearchLayout extends CardLayout.LayoutProvider {

	@Override
	public void apply(RecyclerView recyclerView) {
		// Reuses the card grid provider, so the adapter must be a CardFrontAdapter or apply
		// throws.
		CardLayout.gridLayout.apply(recyclerView);
	}

	@Override
	public boolean hasCardTypeOverride() {
		return true;
	}

	@Override
	public CardType resolveCardType(CardBase cardBase, CardType currentCardType) {
		if (cardBase instanceof TextCard) {
			return CardType.SEARCH;
		}

		return currentCardType;
	}
}
