/*
 * Turns a section's card list into adapter items through CardListBuilder, using the section's
 * pattern and modules and whether the device is offline. refresh lays out only once both a section
 * and a non-empty card list exist, so setSection and setCards may arrive in either order. The
 * per-card patterns from the first layout are kept and passed back on later layouts, and accept
 * edits them before a relayout. layouter and networkStatus must be assigned before the first
 * refresh.
 */
package com.alravik.bonnie.card_front;

import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.card_front.cards.CardBaseItemView;
import com.alravik.bonnie.models.CardBase;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.config.CardPattern;
import com.alravik.bonnie.models.config.sections.CardFrontSectionModel;
import com.alravik.bonnie.utils.NetworkStatus;

import java.util.List;

/**
 * lays out the cards of a card front section according to the section's pattern
 */

@SuppressWarnings("all")
public class CardFrontAdapter extends CardAdapterBase<CardBase> {
    private List<Card> cards;
    /**
     * This stays null until the first successful layout, after which it is reused so later layouts
     * keep the same per-card patterns.
     */
    private List<CardPattern> patterns;
    private CardFrontSectionModel section;

    CardListBuilder layouter;

    NetworkStatus networkStatus;

    public CardFrontAdapter() {
    }

    @Override
    protected CardBaseItemView createView(ViewGroup parent, int viewType) {
        return createCardView(parent, viewType);
    }

    @Override
    protected CardBaseItemView createCardView(ViewGroup parent, int viewType) {
        // Each new view gets the section that is current when it is created.
        CardBaseItemView cardBaseItemView = super.createCardView(parent, viewType);
        cardBaseItemView.setCardFrontSectionModel(section);
        return cardBaseItemView;
    }

    @Override
    public void accept(CardBase card) {
        super.accept(card);
        // fall back to a left-aligned thumbnail layout for this card's pattern
        final int i = patterns.indexOf(card.getCardPattern());
        // indexOf matches with CardPattern.equals, so only the first matching entry is replaced,
        // and -1 leaves the list unchanged.
        if (i > -1) {
            CardPattern pattern = new CardPattern();
            pattern.cardType = CardPattern.CardLayoutType.THUMB;
            pattern.align = CardPattern.CardLayoutAlign.LEFT;
            patterns.set(i, pattern);
        }
        refresh();
        notifyDataSetChanged();
    }

    public void setSection(CardFrontSectionModel section) {
        this.section = section;
        refresh();
    }

    public void setCards(List<Card> cards) {
        // A null or empty list is ignored, so the previously shown cards stay in place.
        if (cards == null || cards.size() == 0) return;
        this.cards = cards;
        refresh();
    }

    private void refresh() {
        if (section != null && cards != null && cards.size() > 0) {
            // The offline flag passed to the layouter is the inverse of current connectivity.
            CardListBuilder.CardListResult results = layouter.layoutCards(
                    section.pattern, patterns, cards, section.modules, !networkStatus.isNetworkConnected()
            );
            // Only the first layout's patterns are adopted; later results keep the stored list.
            if (patterns == null) patterns = results.getPatterns();
            setItems(results.getCards());
        }
    }
}
