package com.alravik.bonnie.minimogrify;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.d.c.l;
import com.bumptech.glide.d.c.m;
import com.e.a.f_2;
import com.alravik.bonnie.card_front.cards.ImageUrlProvider;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.config.CardPattern;
import com.alravik.bonnie.models.realm.RealmCardPattern;

import io.realm.g_2;

import java.io.InputStream;

public class CardModelImageLoader extends com.bumptech.glide.d.c.b.a_2 {

	@Override
	protected String b(Object model, int width, int height) {
		return buildImageUrl((Card) model, width, height);
	}

	public CardModelImageLoader(Context context) {
		super(context);
	}

	/**
	 * Returns null when the card is not an ImageUrlProvider. Otherwise the pattern's imageCrop URL
	 * and the requested size go to f_2.a.
	 */
	protected String buildImageUrl(Card card, int width, int height) {
		ImageUrlProvider urlProvider = card instanceof ImageUrlProvider ? (ImageUrlProvider) card : null;
		String url = null;

		if (urlProvider == null) {
			Log.d("CardModelImageLoader", "Image was null, decrementing request " + card);
		} else {
			CardPattern cardPattern = card.getCardPattern();
			url = f_2.a(urlProvider.getImageUrl(cardPattern.imageCrop), width, height);
			// Sizes are stored only for cards not loaded from Realm.
			if (!card.fromRealm)
				storeImageSize(cardPattern, width, height);
		}

		return url;
	}

	/**
	 * Finds the RealmCardPattern by cardPatternHash, creating one with that hash if none exists,
	 * then sets its width and height.
	 */
	void storeImageSize(CardPattern cardPattern, int width, int height) {
		int cpHash = cardPattern.positiveHashCode();
		g_2 realm = g_2.l();

		realm.c();

		RealmCardPattern realmCardPattern = realm.b(RealmCardPattern.class)
				.a("cardPatternHash", cpHash)
				.b();

		if(realmCardPattern == null) {
			realmCardPattern = new RealmCardPattern(cpHash);
		}

		realmCardPattern.realmSet$width(width);
		realmCardPattern.realmSet$height(height);
		realm.b(realmCardPattern);
		realm.d();
		realm.close();
	}

	public static class CardModelLoaderFactory implements m<Card, InputStream> {
		@Override public l<Card, InputStream> a(Context context, com.bumptech.glide.d.c.c_2 multiFactory) {
			// All Card loads share one loader instance rather than getting one per factory call.
			return SharedCardModelImageLoader.getInstance(context);
		}

		@Override public void a() {
			/*stub*/
		}
	}

}
