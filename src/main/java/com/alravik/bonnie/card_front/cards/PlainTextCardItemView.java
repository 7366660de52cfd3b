/*
 * Binds TextCard data by passing straight through to TextCardView; the override adds no behavior
 * of its own.
 */
package com.alravik.bonnie.card_front.cards;

import android.content.Context;

import com.alravik.bonnie.models.cards.TextCard;

/**
 * Card view for {@link TextCard} data.
 */
public class PlainTextCardItemView extends TextCardView {

    public PlainTextCardItemView(Context context) {
        super(context);
    }

    @Override
    public void bindCard(TextCard card, int position) {
        super.bindCard(card, position);
    }
}
