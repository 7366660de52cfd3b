/*
 * Config model for an ad card that reports the AD view type, does nothing when clicked, and
 * carries a position string from the configuration.
 */
package com.alravik.bonnie.models.config.modules;

import android.content.Context;

import com.alravik.bonnie.models.CardType;
import com.alravik.bonnie.models.cards.Card;

import java.util.List;

public class AdModule extends ModuleBase {

    public String position;

    @Override
    public CardType getItemViewType() {
        return CardType.AD;
    }

    @Override
    public void handleClick(Context context, List<Card> cards) {
    }

}
