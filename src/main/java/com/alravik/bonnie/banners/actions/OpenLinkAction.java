/*
 * Opens the target link in a custom tab and reports it handled; the context must be an Activity
 * for the cast.
 */
package com.alravik.bonnie.banners.actions;

import android.app.Activity;
import android.content.Context;

import com.alravik.bonnie.utils.CustomTabsHelper;

public class OpenLinkAction implements BannerActionHandler {
    @Override
    public boolean handle(Context context, String target) {
        CustomTabsHelper.openCustomTab((Activity) context, target);
        return true;
    }
}
