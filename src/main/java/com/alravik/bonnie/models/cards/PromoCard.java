/*
 * Promo text card shown in the PROMO item view and opened as a swipeable web view article, with
 * offline mode switched off.
 */
package com.alravik.bonnie.models.cards;

import android.support.v4.app.Fragment;

import com.alravik.bonnie.card_front.SwipeWebViewArticleFragment;
import com.alravik.bonnie.models.CardType;

public class PromoCard extends TextCard {

    @Override
    public CardType getItemViewType() {
        return CardType.PROMO;
    }

    @Override
    public Fragment generateFragment(boolean isHolo) {
        return SwipeWebViewArticleFragment.newBuilder().setCard(this).build();
    }

    @Override
    public boolean supportsOfflineMode() {
        // Returns false whatever TextCard returns.
        return false;
    }
}
