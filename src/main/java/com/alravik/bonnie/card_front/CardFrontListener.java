package com.alravik.bonnie.card_front;

import com.alravik.bonnie.models.cards.CardContainer;

/**
 * Receives the loaded container of type T to show, or the news that loading failed.
 */
public interface CardFrontListener<T extends CardContainer> {
    void onCardsLoaded(T container);

    void onLoadFailed();
}
