/*
 * Lazily creates one process-wide NewsletterManager bound to the application context. init
 * supplies the preferences, URL builder and context that the base class reads.
 */
package com.alravik.bonnie.newsletter;

import android.content.Context;

import com.alravik.bonnie.utils.AppServerUrls;

public final class SharedNewsletterManager extends NewsletterManager {
    private static SharedNewsletterManager instance;

    private Context appContext;

    public static SharedNewsletterManager getInstance(Context context) {
        if (instance == null) {
            // Build the shared instance with no view-change notifier installed
            org.androidannotations.api.view.OnViewChangedNotifier oldHelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(null);
            instance = new SharedNewsletterManager(context.getApplicationContext());
            // init must run before the instance is returned, since every base method relies on
            // prefs, urlBuilder or context.
            instance.init();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(oldHelper);
        }
        return instance;
    }

    private SharedNewsletterManager(Context context) {
        appContext = context;
    }

    private void init() {
        prefs = new NewsletterPreferences(appContext);
        urlBuilder = AppServerUrls.getInstance(appContext);
        context = appContext;
    }
}
