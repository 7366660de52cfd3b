/*
 * Config model for an other-apps card that holds a front UUID string and a list of promoted
 * entries. It reports the OTHER_APPS view type and ignores clicks.
 */
package com.alravik.bonnie.models.config.modules;

import android.content.Context;

import com.alravik.bonnie.models.CardType;
import com.alravik.bonnie.models.cards.Card;

import java.util.List;
import java.util.Map;

public class OtherAppsModule extends ModuleBase {
    public String frontUuid;
    public List<String> promoted;

    @Override
    public CardType getItemViewType() {
        return CardType.OTHER_APPS;
    }

    @Override
    public void handleClick(Context context, List<Card> cards) {
    }

    @Override
    public boolean use(Map<ModuleBase, Integer> moduleUsage) {
        return super.use(moduleUsage);
    }
}
