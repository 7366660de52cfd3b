/*
 * Base for every item shown on a card front: it carries a CardPattern layout setting, reports no
 * offline support by default, and leaves click handling and the choice of item view to subclasses.
 */
package com.alravik.bonnie.models;

import android.content.Context;

import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.config.CardPattern;

import java.util.List;

public abstract class CardBase {
    public boolean needsUpdate;

    private CardPattern mCardPattern = new CardPattern();

    public CardPattern getCardPattern() {
        return mCardPattern;
    }

    public void setCardPattern(CardPattern cardPattern) {
        mCardPattern = cardPattern;
    }

    public boolean supportsOfflineMode() {
        return false;
    }

    /**
     * The default does no work and reports false.
     */
    public boolean downloadOfflineData(Context context) {
        return false;
    }

    public abstract void handleClick(Context context, List<Card> cardList);

    public abstract CardType getItemViewType();

}
