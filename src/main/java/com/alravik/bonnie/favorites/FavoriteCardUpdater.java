/*
 * Mirrors each fetched card into the default Realm inside one transaction, either updating its
 * stored RealmCard or creating a new favorite one. It returns the cards whose stored offline
 * content is empty or older than the card's updated date. The Realm is opened, committed and
 * closed within this one call.
 */
package com.alravik.bonnie.favorites;

import android.text.TextUtils;

import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.realm.RealmCard;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Updates and returns only favorite cards which need their offline content updated
 */
public class FavoriteCardUpdater
{
	public static List<Card> selectCardsNeedingUpdate(List<Card> cards)
	{
		List<Card> needUpdate = new ArrayList<>();
		Realm realm = Realm.getDefaultInstance();
		realm.beginTransaction();

		for (Card card : cards)
		{
			RealmCard realmCard = card.getRealmCard(realm);
			// The stored date is read before updateCardContent, so the check below compares
			// against the value from before this sync.
			Date storedUpdate = realmCard != null ? realmCard.realmGet$lastUpdated() : null;

			if(realmCard != null)
				realmCard.updateCardContent(card);
			else
				realmCard = new RealmCard(card, true);

			realm.copyToRealmOrUpdate(realmCard);

			// The check short-circuits, so a card with empty offline content is selected without
			// storedUpdate being read.
			if (TextUtils.isEmpty(realmCard.realmGet$offlineContent()) || storedUpdate.before(card.updated))
			{
				needUpdate.add(card);
			}
		}

		realm.commitTransaction();
		realm.close();

		return needUpdate;
	}
}
