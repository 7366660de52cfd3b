/*
 * CategoryDialog whose config and preferences are filled in by the private constructor from the
 * app's config manager and banner preferences.
 */
package com.alravik.bonnie.banners;

import android.content.Context;

import com.alravik.bonnie.config.ThreadedConfigManager;

public final class DefaultCategoryDialog extends CategoryDialog {
    private Context context;

    private DefaultCategoryDialog(Context context) {
        this.context = context;
        init();
    }

    public static DefaultCategoryDialog create(Context context) {
        return new DefaultCategoryDialog(context);
    }

    private void init() {
        preferences = new BannerPreferences(context);
        config = ThreadedConfigManager.getInstance(context);
    }
}
