/*
 * Lets a host hear how far a card's page has loaded, as an integer progress value.
 */
package com.alravik.bonnie.card_front;

import com.alravik.bonnie.models.cards.Card;

public interface CardProgressListener {
  void onCardProgressChanged(Card card, int progress);
}
