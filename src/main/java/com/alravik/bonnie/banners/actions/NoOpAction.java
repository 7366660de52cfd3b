/*
 * Consumes the banner action without doing anything, always reporting it handled.
 */
package com.alravik.bonnie.banners.actions;

import android.content.Context;

public class NoOpAction implements BannerActionHandler {
    @Override
    public boolean handle(Context context, String target) {
        return true;
    }
}
