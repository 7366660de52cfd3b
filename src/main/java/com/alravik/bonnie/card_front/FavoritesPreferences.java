/*
 * Wraps the private shared preferences file FavoritesPrefs. getFavorites returns the string field
 * favoritesJson, which defaults to an empty JSON array.
 */
package com.alravik.bonnie.card_front;

import android.content.Context;

public final class FavoritesPreferences extends org.androidannotations.api.sharedpreferences.SharedPreferencesHelper {

  public FavoritesPreferences(Context context) {
    super(context.getSharedPreferences("FavoritesPrefs", Context.MODE_PRIVATE));
  }

  public org.androidannotations.api.sharedpreferences.StringPrefField getFavorites() {
    return stringField("favoritesJson", "[]");
  }

}
