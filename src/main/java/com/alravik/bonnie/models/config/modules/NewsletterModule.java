/*
 * Config model for a newsletter card that reports the NEWSLETTER view type and ignores clicks. Its
 * package-visible newsletter list is exposed through a getter.
 */
package com.alravik.bonnie.models.config.modules;

import android.content.Context;

import com.alravik.bonnie.models.CardType;
import com.alravik.bonnie.models.Newsletter;
import com.alravik.bonnie.models.cards.Card;

import java.util.List;

public class NewsletterModule extends ModuleBase {
    List<Newsletter> newsletters;

    @Override
    public CardType getItemViewType() {
        return CardType.NEWSLETTER;
    }

    @Override
    public void handleClick(Context context, List<Card> cards) {
    }

    public List<Newsletter> getNewsletters() {
        // Returns the field itself rather than a copy, and it can be null because the field has no
        // default.
        return newsletters;
    }
}
