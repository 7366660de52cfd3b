package com.alravik.bonnie.playstore;

import android.content.Context;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.utils.AppServerUrls;
import org.a.a.a_2;
import org.a.a.c.c_2;

/**
 * Extends PlayStoreClient to perform network requests on a background thread.
 */
public final class BackgroundPlayStoreClient extends PlayStoreClient {
    /**
     * Single shared client, built on first getInstance call.
     */
    private static BackgroundPlayStoreClient instance;

    private Context appContext;

    private BackgroundPlayStoreClient(Context context) {
        this.appContext = context;
    }

    public static BackgroundPlayStoreClient getInstance(Context context) {
        if (instance == null) {
            // Clear the current notifier while initializing, then restore it.
            c_2 oldHelper = c_2.a((c_2) null);

            // The application context is kept rather than the caller's, so the shared instance
            // does not hold on to an Activity.
            instance = new BackgroundPlayStoreClient(context.getApplicationContext());
            instance.initialize();

            c_2.a(oldHelper);
        }
        return instance;
    }

    private void initialize() {
        api = AppServerUrls.getInstance(appContext);
        appConfig = ThreadedConfigManager.getInstance(appContext);
        super.context = appContext;
    }


    /**
     * Wraps the blocking parent fetch in a task passed to a_2.a. The callback therefore runs from
     * that task, not on the caller's thread.
     */
    @Override void fetchUrl(final String url, final PlayStoreCallback callback) {
        class BackgroundTask extends a_2.a_3 {
            BackgroundTask() {
                super("", 0L, "");
            }

            @Override
            public void a() {
                try {
                    BackgroundPlayStoreClient.super.fetchUrl(url, callback);
                } catch (Throwable t) {
                    Thread thread = Thread.currentThread();
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(thread, t);
                }
            }
        }
        a_2.a(new BackgroundTask());
    }
}
