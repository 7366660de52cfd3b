/*
 * Process-wide FontSizeManager, created lazily by getInstance. It holds the application context
 * and fills the inherited preferences, config and context fields in initialize so the base methods
 * can run.
 */
package com.alravik.bonnie.utils;

import android.content.Context;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.images.ArticleTextSizePreferences;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SharedFontSizeManager extends FontSizeManager {

    private static SharedFontSizeManager instance;
    /**
     * This field shadows the inherited context field. initialize copies it into super.context,
     * which the base class reads.
     */
    private Context context;

    private SharedFontSizeManager(Context context) {
        this.context = context;
    }

    public static SharedFontSizeManager getInstance(Context context) {
        if (instance == null) {
            // The current OnViewChangedNotifier is swapped for null while the instance is built
            // and restored afterwards.
            OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(null);
            // Keeping the application context means the singleton does not hold on to the caller's
            // activity.
            instance = new SharedFontSizeManager(context.getApplicationContext());
            instance.initialize();
            OnViewChangedNotifier.replaceNotifier(old);
        }
        return instance;
    }

    private void initialize() {
        preferences = new ArticleTextSizePreferences(context);
        config = ThreadedConfigManager.getInstance(context);
        super.context = context;
    }

}
