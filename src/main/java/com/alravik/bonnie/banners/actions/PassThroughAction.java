/*
 * Never handles the action, always returning false so it is not consumed.
 */
package com.alravik.bonnie.banners.actions;

import android.content.Context;

public class PassThroughAction implements BannerActionHandler {
    @Override
    public boolean handle(Context context, String target) {
        return false;
    }
}
