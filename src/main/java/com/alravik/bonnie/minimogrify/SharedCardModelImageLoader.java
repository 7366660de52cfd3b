/*
 * Process-wide CardModelImageLoader that moves the Realm size write onto a background executor, so
 * building a URL does not wait on the database. getInstance creates it lazily from the application
 * context. It clears the AndroidAnnotations view-change notifier during construction and restores
 * it afterwards.
 */
package com.alravik.bonnie.minimogrify;

import android.content.Context;

import com.alravik.bonnie.models.config.CardPattern;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SharedCardModelImageLoader extends CardModelImageLoader {
	/**
	 * Holds the application context rather than the caller's, so the long-lived instance does not
	 * keep an activity reachable.
	 */
	private Context appContext;
	private static SharedCardModelImageLoader instance;

	private SharedCardModelImageLoader(Context context) {
		super(context);
		this.appContext = context;
	}

	public static SharedCardModelImageLoader getInstance(Context context) {
		if(instance == null) {
			// The current notifier is saved here and restored after initialize, so building the
			// instance leaves it unchanged.
			final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			instance = new SharedCardModelImageLoader(context.getApplicationContext());
			instance.initialize();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance;
	}

	private void initialize() {
	}

	// runs the realm write in the background
	@Override void storeImageSize(final CardPattern cardPattern, final int width, final int height) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override public void execute() {
				try {
					// Runs the parent's synchronous write on the executor thread, which opens and
					// closes its own Realm instance there.
					SharedCardModelImageLoader.super.storeImageSize(cardPattern, width, height);
				} catch (Throwable t) {
					// Errors are handed to the default uncaught handler instead of vanishing
					// inside the task.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
				}
			}
		});
	}
}
