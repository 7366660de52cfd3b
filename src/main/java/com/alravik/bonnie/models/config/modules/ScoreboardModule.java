/*
 * Config model for a scoreboard card that reports the SCOREBOARD view type. It counts toward
 * module usage only when the socket registry already holds messages for its data.
 */
package com.alravik.bonnie.models.config.modules;

import android.content.Context;
import android.util.Log;

import com.alravik.bonnie.models.CardType;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.config.ScoreboardModel;
import com.alravik.bonnie.socket.SocketRegistry;

import java.util.List;
import java.util.Map;

public class ScoreboardModule extends ModuleBase {
    public ScoreboardModel[] data;
    public String url;

    @Override
    public CardType getItemViewType() {
        return CardType.SCOREBOARD;
    }

    @Override
    public void handleClick(Context context, List<Card> cards) {
    }

    @Override
    public boolean use(Map<ModuleBase, Integer> moduleUsage) {
        // This check runs before super.use, so a module with no cached messages is rejected
        // without taking one of its maxInstances slots. The subscription is still made in either
        // case.
        if (SocketRegistry.subscribe(url, data).getMessages(data).isEmpty()) {
            Log.d("ScoreboardModule", "Not adding module because no cached data");
            return false;
        }
        return super.use(moduleUsage);
    }
}
