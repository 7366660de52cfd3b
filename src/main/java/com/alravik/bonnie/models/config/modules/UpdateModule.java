/*
 * Config model for an update card. A click records a New Relic event tagged with the app's package
 * name and then opens the app's Play Store listing; usage follows the base instance limit.
 */
package com.alravik.bonnie.models.config.modules;

import android.content.Context;

import com.alravik.bonnie.models.CardType;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.playstore.PlayStoreClient;
import com.newrelic.agent.android.NewRelic;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UpdateModule extends ModuleBase {
    public String test;

    @Override
    public CardType getItemViewType() {
        return CardType.UPDATE;
    }

    @Override
    public void handleClick(Context context, List<Card> cards) {
        // The package name is read from the application context, so the event carries the same
        // value whichever Context handled the click.
        Map<String, Object> attributes = Collections.singletonMap("Package Name", context.getApplicationContext().getPackageName());
        NewRelic.recordEvent("Update Module", attributes);
        PlayStoreClient.openStoreListing(context);
    }

    @Override
    public boolean use(Map<ModuleBase, Integer> moduleUsage) {
        return super.use(moduleUsage);
    }
}
