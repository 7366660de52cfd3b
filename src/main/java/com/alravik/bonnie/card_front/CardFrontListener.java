package com.alravik.bonnie.card_front;

import com.alravik.bonnie.models.cards.CardContainer;

/**
 * Receives the container of type T to show, and refresh requests.
 */
public interface CardFrontListener<T extends CardContainer> {
    void setContainer(T container);

    void refresh();
}
