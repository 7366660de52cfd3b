package com.alravik.bonnie.minimogrify;

import android.content.Context;

import com.alravik.bonnie.models.config.CardPattern;

public final class SharedCardModelImageLoader extends CardModelImageLoader {
	private Context appContext;
	private static SharedCardModelImageLoader instance;

	private SharedCardModelImageLoader(Context context) {
		super(context);
		this.appContext = context;
	}

	public static SharedCardModelImageLoader getInstance(Context context) {
		if(instance == null) {
			final org.a.a.c.c_2 previousNotifier = org.a.a.c.c_2.a((org.a.a.c.c_2) null);
			// The application context keeps this long-lived singleton from holding on to an
			// activity.
			instance = new SharedCardModelImageLoader(context.getApplicationContext());
			instance.initialize();
			org.a.a.c.c_2.a(previousNotifier);
		}
		return instance;
	}

	private void initialize() {
	}

	// runs the realm write in the background
	@Override void storeImageSize(final CardPattern cardPattern, final int width, final int height) {
		org.a.a.a_2.a(new org.a.a.a_2.a_3("", 0L, "") {
			@Override public void a() {
				try {
					// Errors go to the default uncaught handler so they are not lost on the
					// background thread.
					SharedCardModelImageLoader.super.storeImageSize(cardPattern, width, height);
				} catch (Throwable t) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
				}
			}
		});
	}
}
