/*
 * Stores favorites as RealmCard rows in the default Realm, marked by a favorite field, and answers
 * queries about them. toggleFavorite reads the flag and flips it. Marking creates a row and starts
 * an offline download when none exists; unmarking clears the flag and hands the row to
 * RealmSectionData.deleteUnusedCards. loadFavoritesContainer reads stored favorites newest first,
 * fetches fresh copies by id, syncs them through FavoriteCardUpdater and blocks until the
 * resulting downloads end. Each method opens and closes its own Realm, and legacyStore,
 * cardRepository and context must be assigned before use.
 */
package com.alravik.bonnie.favorites;

import android.content.Context;
import android.util.Log;

import com.alravik.bonnie.card_front.CardFetcher;
import com.alravik.bonnie.card_front.CardFrontListener;
import com.alravik.bonnie.card_front.FavoritesPreferences;
import com.alravik.bonnie.card_front.GsonProvider;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.cards.MultipleCardContainer;
import com.alravik.bonnie.models.realm.RealmCard;
import com.alravik.bonnie.models.realm.RealmSectionData;

import io.realm.Realm;
import io.realm.Sort;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The FavoritesProvider class provides an interface to the persistent favorites store through Realm
 */
public class FavoritesProvider
{
	FavoritesPreferences legacyStore;
	CardFetcher cardRepository;
	Context context;

	public boolean isFavorite(Card card)
	{
		boolean ret = false;

		// A null card counts as not favorite and opens no Realm.
		if(card != null)
		{
			Realm realm = Realm.getDefaultInstance();
			RealmCard result = queryFavorite(card, realm);
			realm.close();

			if (result != null)
			{
				ret = true;
			}
		}

		return ret;
	}

	private RealmCard queryFavorite(Card card, Realm realm)
	{
		return card.getRealmCardQuery(realm).equalTo("favorite", true).findFirst();
	}

	private void setFavorite(Card card, boolean value)
	{
		Realm realm = Realm.getDefaultInstance();
		realm.beginTransaction();

		if(value)
		{
			RealmCard realmCard = card.getRealmCard(realm);

			if(realmCard != null)
				realmCard.realmSet$favorite(true);
			else
			{
				realmCard = new RealmCard(card, true);
				// Only a card with no stored row is downloaded here; an existing row keeps its
				// offline content and just gets the flag set.
				downloadOfflineData(card);
			}

			realm.copyToRealmOrUpdate(realmCard);
		}
		else
		{
			RealmCard favoriteCard = queryFavorite(card, realm);
			if (favoriteCard != null)
			{
				favoriteCard.realmSet$favorite(false);
				RealmSectionData.deleteUnusedCards(realm, Collections.singleton(favoriteCard));
			}
		}

		realm.commitTransaction();
		realm.close();
	}

	void downloadOfflineData(Card card)
	{
		card.downloadOfflineData(context);
	}

	public boolean toggleFavorite(Card card)
	{
		boolean isFavorite = isFavorite(card);
		setFavorite(card, !isFavorite);
		return !isFavorite;
	}

	public List<Card> getFavorites()
	{
		List<Card> result = new ArrayList<>();

		Realm realm = Realm.getDefaultInstance();

		// Sorted by lastUpdated, newest first; this order carries into the ids passed to the
		// fetcher.
		for (RealmCard favoriteCard : realm.where(RealmCard.class).equalTo("favorite", true).findAllSorted("lastUpdated", Sort.DESCENDING))
		{
			result.add(favoriteCard.deserialize());
		}

		realm.close();
		return result;
	}

	public void migrateLegacyFavorites()
	{
		String json = legacyStore.getFavorites().get();
		Type listType = new com.google.gson.reflect.TypeToken<Set<Card>>() {}.getType();
		Set<Card> legacyFavorites = GsonProvider.createGson().fromJson(json, listType);

		List<RealmCard> copyToRealm = new ArrayList<>();

		for (Card legacyFavorite : legacyFavorites)
			copyToRealm.add(new RealmCard(legacyFavorite, true));

		Realm realm = Realm.getDefaultInstance();
		if (copyToRealm.size() > 0)
		{
			realm.beginTransaction();
			realm.copyToRealm(copyToRealm);
			realm.commitTransaction();
		}
		realm.close();

		// The legacy store is cleared after the copy, including when no favorites were found.
		legacyStore.clear();

		Log.d("FavoritesProvider", "Migrated " + copyToRealm.size() + " favorites to realm");
	}

	public void loadFavoritesContainer(CardFrontListener<MultipleCardContainer> listener)
	{
		List<Card> savedFavorites = getFavorites();
		List<Integer> savedFavoritesIds = new ArrayList<>();

		for(Card favorite : savedFavorites)
		{
			savedFavoritesIds.add(favorite.id);
		}

		MultipleCardContainer container = cardRepository.fetchCardsByIds(savedFavoritesIds, savedFavorites);

		// update the offline data if it is missing or outdated
		Collection<Card> needUpdate = FavoriteCardUpdater.selectCardsNeedingUpdate(container.cards);	
		// Up to four downloads run at once; shutdown lets queued tasks finish but accepts no new
		// ones.
		ScheduledThreadPoolExecutor updaterExecutor = new ScheduledThreadPoolExecutor(4);

		for(Card card : needUpdate)
		{
			updaterExecutor.execute(() -> card.downloadOfflineData(context));
		}

		updaterExecutor.shutdown();

		try
		{
			// Waits at most three minutes, and if downloads are still running then, the listener
			// still gets the container; only an interrupt reports failure.
			updaterExecutor.awaitTermination(3, TimeUnit.MINUTES);
			listener.onCardsLoaded(container);
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
			listener.onLoadFailed();
		}
	}
}
