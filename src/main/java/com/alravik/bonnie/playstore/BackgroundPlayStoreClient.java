package com.alravik.bonnie.playstore;

import android.content.Context;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.utils.AppServerUrls;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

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
            OnViewChangedNotifier oldHelper = OnViewChangedNotifier.replaceNotifier(null);

            // The application context is kept rather than the caller's, so the shared instance
            // does not hold on to an Activity.
            instance = new BackgroundPlayStoreClient(context.getApplicationContext());
            instance.initialize();

            OnViewChangedNotifier.replaceNotifier(oldHelper);
        }
        return instance;
    }

    private void initialize() {
        api = AppServerUrls.getInstance(appContext);
        appConfig = ThreadedConfigManager.getInstance(appContext);
        super.context = appContext;
    }


    /**
     * Wraps the blocking parent fetch in a task passed to BackgroundExecutor.execute. The callback therefore runs from
     * that task, not on the caller's thread.
     */
    @Override void fetchUrl(final String url, final PlayStoreCallback callback) {
        class BackgroundTask extends BackgroundExecutor.Task {
            BackgroundTask() {
                super("", 0L, "");
            }

            @Override
            public void execute() {
                try {
                    BackgroundPlayStoreClient.super.fetchUrl(url, callback);
                } catch (Throwable t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        }
        BackgroundExecutor.execute(new BackgroundTask());
    }
}
