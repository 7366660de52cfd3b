/*
 * Process-wide BannerManager created on the first getInstance_ call with the application context,
 * its preferences and config, and an index of scoreboard banners. fetchBanners runs on a
 * background executor, while saveResult and listener notification are posted to the UI thread, so
 * listeners such as BannerContainer touch views only there.
 */
package com.alravik.bonnie.banners;

import android.content.Context;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.models.config.banners.BannerResult;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.List;

/**
 * This is the shared banner manager that should be used throughout everything in the app
 * It can be accessed with {@link #getInstance_(android.content.Context)}
 *
 */
public final class SharedBannerManager extends BannerManager {
    private static SharedBannerManager instance;
    private Context appContext;

    private SharedBannerManager(Context appContext) {
        this.appContext = appContext;
    }

    public static SharedBannerManager getInstance_(Context applicationContext) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context rather than the caller's, so the singleton does not
            // hold a short-lived activity.
            instance = new SharedBannerManager(applicationContext.getApplicationContext());
            instance.injectDependencies();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void injectDependencies() {
        preferences = new BannerPreferences(appContext);
        config = ThreadedConfigManager.getInstance(appContext);
        context = appContext;
        // Needs config from the line above; the index is built once, from the banners present at
        // creation.
        indexScoreboardBanners();
    }

    //Save results on the UI thread
    @Override
    public void saveResult(final BannerResult result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The base saveResult calls notifyListeners, which this class posts again, so
                // listeners hear of the result in a later UI task.
                SharedBannerManager.super.saveResult(result);
            }
        }, 0L);
    }

    //Notify the listeners on the UI thread
    @Override
    void notifyListeners(final List<BannerResult> ads, final boolean remove) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SharedBannerManager.super.notifyListeners(ads, remove);
            }
        }, 0L);
    }

    //Run all fetchbanners onto a background thread
    @Override
    public void fetchBanners() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SharedBannerManager.super.fetchBanners();
                } catch (Throwable t) {
                    // Failures on the worker go to the default uncaught handler, as an uncaught
                    // exception on that thread would.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }

}
