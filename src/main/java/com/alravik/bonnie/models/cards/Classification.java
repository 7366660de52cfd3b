/*
 * Kinds of card list, keyed by the lowercase names Gson reads through SerializedName. Each kind
 * gives a layout provider and the view id shown when the list is empty or fails. Every kind except
 * ALERT gets error_swipe_refresh through the one-argument constructor.
 */
package com.alravik.bonnie.models.cards;

import com.alravik.bonnie.card_front.layouts.CardLayout;
import com.alravik.dolly.Indy500.R;
import com.google.gson.annotations.SerializedName;

public enum Classification {
    @SerializedName("alert")
    ALERT(CardLayout.alertLayout, R.id.empty_alerts_swipe_refresh),
    @SerializedName("trending")
    TRENDING(CardLayout.defaultLayout),
    @SerializedName("search")
    SEARCH(CardLayout.searchLayout),
    @SerializedName("single")
    SINGLE(CardLayout.singleColumnLayout),
    @SerializedName("front")
    FRONT(CardLayout.frontLayout),
    @SerializedName("video")
    VIDEO(CardLayout.photoLayout),;

    public final CardLayout.LayoutProvider layoutProvider;
    public final int emptyErrorResId;

    Classification(CardLayout.LayoutProvider layoutProvider) {
        this(layoutProvider, R.id.error_swipe_refresh);
    }

    Classification(CardLayout.LayoutProvider layoutProvider, int emptyErrorResId) {
        this.layoutProvider = layoutProvider;
        this.emptyErrorResId = emptyErrorResId;
    }
}
