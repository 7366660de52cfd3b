/*
 * Starts the single-card resolver screen with the target as its card ID, then reports the action
 * handled.
 */
package com.alravik.bonnie.banners.actions;

import android.content.Context;

import com.alravik.bonnie.urban_airship.SingleCardResolverActivity_;

public class SingleCardAction implements BannerActionHandler {
    @Override
    public boolean handle(Context context, String target) {
        SingleCardResolverActivity_.intentBuilder(context).setCardId(target).start();
        return true;
    }
}
