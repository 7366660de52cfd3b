package com.alravik.bonnie.card_front;

import com.alravik.bonnie.typeadapters.CardTypeAdapter;
import com.alravik.bonnie.typeadapters.Iso8601DateAdapter;

import java.util.Date;

public class GsonProvider {

  /**
   * Date values use Iso8601DateAdapter, and CardTypeAdapter is registered before the Gson instance
   * is built.
   */
  public static com.google.f.f_2 createGson() {
    final com.google.f.g_2 gsonBuilder = new com.google.f.g_2();
    gsonBuilder.a(Date.class, new Iso8601DateAdapter());

    gsonBuilder.a(new CardTypeAdapter());
    return gsonBuilder.a();
  }
}
