package com.alravik.bonnie.web.deeplink;

import android.content.Context;

import com.alravik.bonnie.models.cards.Card;

/**
 * Handles deep links in content. A deep link is an "app://" URL that opens a screen within
 * this app.
 */
public abstract class DeepLinkHandler {
    /**
     * Checked before handle, and handle assumes a URL this method accepted. Implementations decide
     * from the URL text alone.
     */
    public abstract boolean canHandle(String url);

    /**
     * Action to open an in-app screen.
     * @param context Android Context used to start a new Activity
     * @param currentCard The current card which we're handling the deep link for. Used to determine
     *                    the current section UUID.
     * @param url The deep link URL to handle.
     * @return true if this link was handled.
     */
    public abstract boolean handle(Context context, Card currentCard, String url);
}
