/*
 * Keeps one process-wide OfflineDownloader wired to the application context, offline preferences
 * and threaded config, and moves each start() call onto a background executor. getInstance builds
 * and initializes the object on its first call and returns that same object afterwards, so every
 * caller shares one executor, downloads map and cancel flag.
 */
package com.alravik.bonnie.offline;

import android.content.Context;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.preferences.OfflinePreferences;

public final class AppOfflineDownloader extends OfflineDownloader {
    private static AppOfflineDownloader instance;

    /**
     * Application context, kept instead of the caller's context so the shared instance does not
     * hold an activity.
     */
    private Context appContext;

    private AppOfflineDownloader(Context appContext) {
        this.appContext = appContext;
    }

    public static AppOfflineDownloader getInstance(Context context) {
        if (instance == null) {
            // The current view-change notifier is swapped out while the instance is built, and the
            // caller's notifier is put back afterwards.
            org.androidannotations.api.view.OnViewChangedNotifier previous = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(null);
            instance = new AppOfflineDownloader(context.getApplicationContext());
            instance.initialize();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previous);
        }

        return instance;
    }

    private void initialize() {
        this.preferences = new OfflinePreferences(this.appContext);
        this.config = ThreadedConfigManager.getInstance(this.appContext);
        this.context = this.appContext;
    }

    // Runs the download on a background thread
    @Override
    public void start(){
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0,"") {
            @Override
            public void execute() {
                try {
                    AppOfflineDownloader.super.start();
                } catch (Throwable throwable) {
                    // Failures go to the default uncaught-exception handler so they are not lost
                    // inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }
}
