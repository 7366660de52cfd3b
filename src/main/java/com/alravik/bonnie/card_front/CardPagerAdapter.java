/*
 * Supplies one PaywallDialogFragment_ per card from a list the caller shares and may change,
 * passing fromFavorites as the paywall override. A page's position is its card's current index in
 * that list.
 */
package com.alravik.bonnie.card_front;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.paywall.PaywallDialogFragment_;
import com.alravik.bonnie.paywall.PaywallDialogFragment;

import java.util.List;

public class CardPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Card> cards;
    private final int initialPosition;
    private final boolean fromFavorites;

    public CardPagerAdapter(FragmentManager fm, List<Card> cards, int initialPosition, boolean fromFavorites) {
        super(fm);
        this.cards = cards;
        this.initialPosition = initialPosition;
        this.fromFavorites = fromFavorites;
    }

    @Override
    public Fragment getItem(int position) {
        Card card = cards.get(position);
        return PaywallDialogFragment_.newBuilder()
                .withCard(card)
                .withOverridePaywall(fromFavorites)
                .build();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page object is expected to be a PaywallDialogFragment. A card no longer in the list maps to
        // -2.
        Card card = ((PaywallDialogFragment) object).getCard();
        // indexOf matches by equals. Returning the new index keeps the fragment of a surviving
        // page when cards before it are removed.
        int index = cards.indexOf(card);
        // -2: the page is no longer present
        return index == -1 ? POSITION_NONE : index;
    }


    /**
     * Callers must call notifyDataSetChanged afterwards, since the pager requires it after any
     * change to the count.
     */
    public void removeCard(Card card) {
        cards.remove(card);
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return cards == null ? 0 : cards.size();
    }
}
