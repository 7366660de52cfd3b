/*
 * Gson adapter that picks the Card subclass named by a JSON "type" field, using every entry in
 * CardRegistry.cardTypes at construction time.
 */
package com.alravik.bonnie.typeadapters;

import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.registry.CardRegistry;
import com.alravik.bonnie.utils.TypeRegistryAdapter;

public class CardTypeAdapter extends TypeRegistryAdapter<Card> {

    public CardTypeAdapter() {
        super(Card.class, "type");
        for (String type : CardRegistry.cardTypes.keySet()) {
            Class cls = CardRegistry.cardTypes.get(type);
            registerSubtype(cls, type);
        }
    }
}
