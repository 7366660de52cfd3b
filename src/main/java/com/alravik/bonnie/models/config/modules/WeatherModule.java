/*
 * Config model for a weather card that reports the WEATHER view type, holds no fields of its own
 * and answers a click with a short toast of fixed text.
 */
package com.alravik.bonnie.models.config.modules;

import android.content.Context;
import android.widget.Toast;

import com.alravik.bonnie.models.CardType;
import com.alravik.bonnie.models.cards.Card;

import java.util.List;

public class WeatherModule extends ModuleBase {

    @Override
    public CardType getItemViewType() {
        return CardType.WEATHER;
    }

    @Override
    public void handleClick(Context context, List<Card> cards) {
        Toast.makeText(context, "Man bear pig is the single biggest threat to our planet!", Toast.LENGTH_SHORT).show();
    }
}
