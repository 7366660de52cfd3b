package com.alravik.bonnie.offline;

import android.content.Context;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.preferences.OfflinePreferences;

/**
 * A single process-wide instance holding the application context, so it never keeps an Activity
 * alive.
 */
public final class AppOfflineDownloader extends OfflineDownloader {
    private static AppOfflineDownloader instance;

    private Context appContext;

    private AppOfflineDownloader(Context appContext) {
        this.appContext = appContext;
    }

    public static AppOfflineDownloader getInstance(Context context) {
        // Created on the first call. Later calls ignore their context argument and return the
        // first instance.
        if (instance == null) {
            org.a.a.c.c_2 previous = org.a.a.c.c_2.a((org.a.a.c.c_2) null);
            instance = new AppOfflineDownloader(context.getApplicationContext());
            instance.initialize();
            org.a.a.c.c_2.a(previous);
        }

        return instance;
    }

    private void initialize() {
        this.preferences = new OfflinePreferences(this.appContext);
        this.sectionRepository = ThreadedConfigManager.getInstance(this.appContext);
        this.context = this.appContext;
    }

    // Runs the download on a background thread
    @Override
    public void start(){
        org.a.a.a_2.a(new org.a.a.a_2.a_3("", 0,"") {
            @Override
            public void a() {
                // Any Throwable from the download goes to the default uncaught exception handler
                // on the current thread.
                try {
                    AppOfflineDownloader.super.start();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }
}
