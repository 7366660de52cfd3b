package com.alravik.bonnie.card_front;

import android.content.Context;

public final class FavoritesPreferences extends org.a.a.b.j {

  public FavoritesPreferences(Context context) {
    super(context.getSharedPreferences("FavoritesPrefs", Context.MODE_PRIVATE));
  }

  public org.a.a.b.l getFavorites() {
    // Favorites are stored under "favoritesJson". When nothing is stored, the default is an empty
    // JSON array.
    return a("favoritesJson", "[]");
  }

}
