package com.alravik.bonnie.card_front;

import android.content.Context;

import com.alravik.bonnie.utils.ConnectivityNetworkStatus;

/**
 * a flavor of {@link CardFrontAdapter} whose {@link java.lang.reflect.Constructor} provides a
 * {@link Context} parameter
 */
public final class CardFrontAdapterImpl extends CardFrontAdapter {
    private Context context;

    /**
     * Sets up the collaborators the base adapter needs.
     */
    private CardFrontAdapterImpl(Context context) {
        this.context = context;
        init();
    }

    public static CardFrontAdapterImpl create(Context context) {
        return new CardFrontAdapterImpl(context);
    }

    private void init() {
        layouter = DefaultCardListBuilder.create(context);
        networkStatus = ConnectivityNetworkStatus.create(context);
        super.context = context;
    }
}
