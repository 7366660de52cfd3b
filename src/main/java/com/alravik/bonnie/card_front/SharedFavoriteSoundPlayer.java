package com.alravik.bonnie.card_front;

import android.content.Context;

public final class SharedFavoriteSoundPlayer extends FavoriteSoundPlayer {

  private Context appContext;

  private SharedFavoriteSoundPlayer(Context context) {
    appContext = context;
  }

  private static SharedFavoriteSoundPlayer instance;

  /**
   * The single instance is created on first use with the application context, so no activity is
   * retained.
   */
  public static SharedFavoriteSoundPlayer getInstance(Context context) {
    if (instance == null) {
      org.a.a.c.c_2 previousNotifier = org.a.a.c.c_2.a((org.a.a.c.c_2) null);
      instance = new SharedFavoriteSoundPlayer(context.getApplicationContext());
      instance.initialize();
      org.a.a.c.c_2.a(previousNotifier);
    }
    return instance;
  }

  private void initialize() {
    context = appContext;
    loadSounds();
  }

}
