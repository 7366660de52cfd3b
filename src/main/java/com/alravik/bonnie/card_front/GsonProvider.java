/*
 * Builds a new Gson on each call. It uses Iso8601DateAdapter for Date values and lets the
 * CardTypeAdapter factory supply adapters for the types it handles.
 */
package com.alravik.bonnie.card_front;

import com.alravik.bonnie.typeadapters.CardTypeAdapter;
import com.alravik.bonnie.typeadapters.Iso8601DateAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

public class GsonProvider {

  public static Gson createGson() {
    final GsonBuilder gsonBuilder = new GsonBuilder();
    gsonBuilder.registerTypeAdapter(Date.class, new Iso8601DateAdapter());

    gsonBuilder.registerTypeAdapterFactory(new CardTypeAdapter());
    return gsonBuilder.create();
  }
}
