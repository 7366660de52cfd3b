package com.alravik.bonnie.card_front.cards;

import android.content.Context;

import com.alravik.bonnie.models.cards.TextCard;

/**
 * Card view for {@link TextCard} data.
 * <p/>
 * Call {@link #bindCard(TextCard, int)} with {@link TextCard} data to render to view
 */
public class TextCardItemView extends TextCardView {

    public TextCardItemView(Context context) {
        super(context);
    }

    @Override
    public void bindCard(TextCard card, int position) {
        // Public override that only delegates; all binding behavior comes from TextCardView.
        super.bindCard(card, position);
    }
}
