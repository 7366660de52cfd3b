/*
 * Turns a Card into a resize-service image URL for Glide and, for cards not loaded from Realm,
 * records the requested size against the card's pattern. Glide calls getUrl with the target size.
 * getUrl casts the model to Card and passes it to buildImageUrl, which may call storeImageSize.
 * storeImageSize opens the default Realm, upserts a RealmCardPattern keyed by the pattern's
 * positive hash, and closes it. The nested factory gives Glide the shared subclass instance
 * instead of building a new loader each time.
 */
package com.alravik.bonnie.minimogrify;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;
import com.alravik.bonnie.card_front.cards.ImageUrlProvider;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.config.CardPattern;
import com.alravik.bonnie.models.realm.RealmCardPattern;

import image.resize.url.ImageUrlBuilder;
import io.realm.Realm;

import java.io.InputStream;

public class CardModelImageLoader extends BaseGlideUrlLoader {

	@Override
	protected String getUrl(Object model, int width, int height) {
		// The cast relies on this loader being registered only for Card models.
		return buildImageUrl((Card) model, width, height);
	}

	public CardModelImageLoader(Context context) {
		super(context);
	}

	/**
	 * Returns null when the card is not an ImageUrlProvider. Otherwise the pattern's imageCrop URL
	 * and the requested size go to ImageUrlBuilder.build.
	 */
	protected String buildImageUrl(Card card, int width, int height) {
		ImageUrlProvider urlProvider = card instanceof ImageUrlProvider ? (ImageUrlProvider) card : null;
		String url = null;

		if (urlProvider == null) {
			Log.d("CardModelImageLoader", "Image was null, decrementing request " + card);
		} else {
			CardPattern cardPattern = card.getCardPattern();
			url = ImageUrlBuilder.build(urlProvider.getImageUrl(cardPattern.imageCrop), width, height);
			// The size is persisted only for cards that did not come from Realm.
			if (!card.fromRealm)
				storeImageSize(cardPattern, width, height);
		}

		return url;
	}

	void storeImageSize(CardPattern cardPattern, int width, int height) {
		// The positive hash is the lookup key, so patterns with equal hashes share one stored row.
		int cpHash = cardPattern.positiveHashCode();
		Realm realm = Realm.getDefaultInstance();

		// The query, the create and the upsert all run inside one transaction, so the read and the
		// write see the same state.
		realm.beginTransaction();

		RealmCardPattern realmCardPattern = realm.where(RealmCardPattern.class)
				.equalTo("cardPatternHash", cpHash)
				.findFirst();

		// If no row exists for this hash, a new one is built and copyToRealmOrUpdate inserts it;
		// an existing row is updated instead.
		if(realmCardPattern == null) {
			realmCardPattern = new RealmCardPattern(cpHash);
		}

		realmCardPattern.realmSet$width(width);
		realmCardPattern.realmSet$height(height);
		realm.copyToRealmOrUpdate(realmCardPattern);
		realm.commitTransaction();
		realm.close();
	}

	public static class CardModelLoaderFactory implements ModelLoaderFactory<Card, InputStream> {
		@Override public ModelLoader<Card, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
			// Every build returns the same instance, so size writes go through
			// SharedCardModelImageLoader's background override.
			return SharedCardModelImageLoader.getInstance(context);
		}

		@Override public void teardown() {
			/*stub*/
		}
	}

}
