/*
 * Process-wide ConfigManager that loads the cache synchronously on first access and moves the rest
 * onto other threads. Downloads run on a background executor, while push setup and listener
 * notification are posted to the UI thread. A network load therefore runs
 * super.loadConfigAndNotify off the main thread, and its post-processing and final notify come
 * back through these overrides to be posted.
 */
package com.alravik.bonnie.config;

import android.content.Context;

import com.alravik.bonnie.images.StartStopCallback;
import com.alravik.bonnie.utils.AppServerUrls;

public final class ThreadedConfigManager extends ConfigManager {

	private static ThreadedConfigManager instance;
	private Context appContext;

	private ThreadedConfigManager(Context context) {
		this.appContext = context;
	}

	public static ThreadedConfigManager getInstance(Context context) {
		if (instance == null) {
			// The current view-change notifier is set aside during construction and init, and
			// restored afterwards.
			org.androidannotations.api.view.OnViewChangedNotifier previous = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(null);
			// Holding only the application context keeps the singleton from holding on to an
			// activity.
			instance = new ThreadedConfigManager(context.getApplicationContext());
			instance.init();
			org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previous);
		}
		return instance;
	}

	/**
	 * prefs, serverUrls and context must all be set before loadCachedConfig, because
	 * post-processing reads them.
	 */
	private void init() {
		this.prefs = new ConfigPrefs(appContext);
		this.serverUrls = AppServerUrls.getInstance(appContext);
		this.context = appContext;
		loadCachedConfig();
	}

	@Override
	void setupUrbanAirship() {
		// Runs the base push setup on the UI thread, even when post-processing ran on the
		// background thread.
		org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
			@Override public void run() {
				ThreadedConfigManager.super.setupUrbanAirship();
			}
		}, 0L);
	}

	@Override
	public void notifyConfigListener(final StartStopCallback callback, final boolean failure) {
		// Callbacks always run on the UI thread, after the background load has decided success or
		// failure.
		org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
			@Override public void run() {
				ThreadedConfigManager.super.notifyConfigListener(callback, failure);
			}
		}, 0L);
	}

	@Override
	public void loadConfigAndNotify(final String url, final StartStopCallback callback) {
		org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("",0L, "") {
			@Override public void execute() {
				try {
					ThreadedConfigManager.super.loadConfigAndNotify(url, callback);
				} catch (Throwable e) {
					// Any throwable from the load is handed to the default uncaught handler rather
					// than being lost inside the executor task.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}
}
