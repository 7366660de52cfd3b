/*
 * Keeps one static, mutable card list, from which CardPagerActivity.setupPager copies its pages.
 */
package com.alravik.bonnie.card_front;

import com.alravik.bonnie.models.cards.Card;

import java.util.ArrayList;
import java.util.List;

public class CardRegistry {
    public static List<Card> cards = new ArrayList<Card>();
}
