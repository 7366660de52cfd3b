/*
 * Process-wide FavoritesProvider created lazily on the first getInstance call. It holds the
 * application context rather than the caller's, so no activity is kept alive by it. initialize
 * fills the base class fields. downloadOfflineData is moved onto a background task, so setFavorite
 * returns without waiting for the download while inside its Realm transaction.
 */
package com.alravik.bonnie.favorites;

import android.content.Context;

import com.alravik.bonnie.card_front.AsyncCardFetcher;
import com.alravik.bonnie.card_front.FavoritesPreferences;
import com.alravik.bonnie.models.cards.Card;

/**
 * Shared FavoritesProvider instance that downloads offline data in the background
 */
public final class SharedFavoritesProvider extends FavoritesProvider
{
	private static SharedFavoritesProvider instance;
	private Context appContext;

	private SharedFavoritesProvider(Context context)
	{
		appContext = context;
	}

	public static SharedFavoritesProvider getInstance(Context context)
	{
		if(instance == null)
		{
			// replaceNotifier gets null around construction, and the previous value is restored afterward.
			org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(null);
			instance = new SharedFavoritesProvider(context.getApplicationContext());
			instance.initialize();
			org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}

		return instance;
	}

	private void initialize()
	{
		legacyStore = new FavoritesPreferences(appContext);
		cardRepository = AsyncCardFetcher.create(appContext);
		context = appContext;
	}

	@Override
	void downloadOfflineData(Card card)
	{
		// The task has an empty id, so cancelAll("favoriteUpdateThread") from the skip button does
		// not stop it.
		org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "")
		{
			@Override
			public void execute()
			{
				try
				{
					SharedFavoritesProvider.super.downloadOfflineData(card);
				}
				catch(Throwable e_)
				{
					// Failures go to the default uncaught exception handler.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e_);
				}
			}
		});
	}
}
