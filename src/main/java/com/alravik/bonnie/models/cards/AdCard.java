/*
 * Card that stands for an ad slot at a given position rather than for an article. It renders in
 * the AD item view and never shows a lock icon, whatever the paywall or access state. It pages as
 * an AdSlideFragment_ built from this card. generateIntent returns null, so its callers must allow
 * for that.
 */
package com.alravik.bonnie.models.cards;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.alravik.bonnie.card_front.photo.AdSlideFragment_;
import com.alravik.bonnie.models.CardType;
import com.alravik.bonnie.models.config.Dfp;

public class AdCard extends Card {

    public Dfp.Position adPosition;

    public AdCard(int id, Dfp.Position position) {
        this.adPosition = position;
        this.id = id;
    }

    @Override
    public boolean shouldShowLockIcon() {
        return false;
    }

    @Override
    public Fragment generateFragment(boolean isHolo) {
        Log.d("AdCard", "Generating fragment " + this.toString());
        return AdSlideFragment_.builder()
                .withAdCard(this)
                .build();
    }

    @Override
    public Intent generateIntent(Context context, int index) {
        return null;
    }

    @Override
    public CardType getItemViewType() {
        return CardType.AD;
    }

    @Override
    public String toString() {
        return "AdCard{" +
                "id=" + id +
                ", adPosition=" + adPosition +
                '}';
    }
}
