/*
 * Provides one lazily created FavoriteSoundPlayer for the process. It is built on the application
 * context, so it holds no activity, and its sounds are loaded on the first request.
 */
package com.alravik.bonnie.card_front;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SharedFavoriteSoundPlayer extends FavoriteSoundPlayer {

  private Context appContext;

  private SharedFavoriteSoundPlayer(Context context) {
    appContext = context;
  }

  private static SharedFavoriteSoundPlayer instance;

  public static SharedFavoriteSoundPlayer getInstance(Context context) {
    if (instance == null) {
      // The active notifier is cleared while the instance is built and set back to the previous
      // one afterwards.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance = new SharedFavoriteSoundPlayer(context.getApplicationContext());
      instance.initialize();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance;
  }

  private void initialize() {
    context = appContext;
    loadSounds();
  }

}
