package com.alravik.bonnie.models.realm;

import android.util.Log;

import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.cards.Classification;
import com.alravik.bonnie.models.cards.MultipleCardContainer;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * Section data as represented in Realm.
 *
 */
public class RealmSectionData
        extends RealmObject
{
    public String sectionUuid;

    private String classification;

    private RealmList<RealmCard> realmCards;

    public long lastUpdated;

    /**
     * No-arg constructor, required for Realm.
     */
    public RealmSectionData()
    {
    }

    /**
     * @return True if this section contains any valid cards.
     */
    public boolean hasValidCards()
    {
        // False when the list is null or empty.
        return getRealmCards() != null && getRealmCards().size() > 0;
    }

    /**
     * Deserializes {@link #realmCards} into full {@link Card} objects.
     *
     * @return List of fully deserialized {@link Card}s.
     */
    public List<Card> deserializeCards()
    {
        // Cards that fail to parse are added as null, so the result keeps the same size and order
        // as realmCards.
        List<Card> cards = new ArrayList<>(getRealmCards().size());
        for (RealmCard realmCard : getRealmCards()) {
            cards.add(realmCard.deserialize());
        }
        return cards;
    }

    /**
     * Maps {@link MultipleCardContainer} data to a {@link RealmSectionData} by updating
     * {@link #realmCards} but preserving {@link #sectionUuid}
     *
     * @param cardContainer {@link MultipleCardContainer} with new data.
     */
    public void fromCardContainer(MultipleCardContainer cardContainer, Realm realm)
    {
        fromCards(cardContainer.classification, cardContainer.cards, realm);
    }

    /**
     * Marks cards as needing an update if they'd been saved previously but are now newer.
     *
     * @param cards List of {@link Card}s with new data.
     * @param classification Classification of card content.
     * @param realm Realm in use
     */
    public void fromCards(Classification classification, List<Card> cards, Realm realm)
    {
        // Stored by enum name. asCardContainer turns it back with valueOf, so renaming a
        // Classification constant breaks sections already stored.
        realmSet$classification(classification.name());

        // Keeps the incoming order. For a repeated id, the later card replaces the earlier value
        // but keeps the first position.
        LinkedHashMap<Integer, Card> newCards = new LinkedHashMap<>();
        for (Card newCard : cards) {

            // Don't include non-offline cards in our cache.
            if (newCard.supportsOfflineMode()) {
                // Every incoming card starts as needing an update. The loop below lowers the flag
                // for cards already stored and not newer.
                newCard.needsUpdate = true;
                newCards.put(newCard.id, newCard);
            }
        }

        List<RealmCard> cardsToDelete = new ArrayList<>();
        // size() is re-read on each pass because removals shrink the list.
        for (int i = 0; i < getRealmCards().size(); i++) {

            RealmCard realmCard = getRealmCards().get(i);
            Card newCard = newCards.get(realmCard.realmGet$id());

            if (newCard == null) {

                // If we don't have an article anymore, get rid of it
                getRealmCards().remove(realmCard);
                // The card is only detached from this section here. deleteUnusedCards decides
                // later whether the object itself is deleted.
                cardsToDelete.add(realmCard);
                // The next card has moved into this index
                i--;

            } else {

                // If we have updated content, set needsUpdate flag
                newCard.needsUpdate = realmCard.realmGet$lastUpdated().before(newCard.updated);
            }
        }

        // This must run before deleteUnusedCards so that its id scan sees this section's rebuilt
        // list.
        updateRealmCards(realm, newCards.values());
        deleteUnusedCards(realm, cardsToDelete);
    }

    /**
     * Updates realmCards.
     *
     * @param realm Realm to save into
     * @param cards Cards to make Realm cards from.
     */
    private void updateRealmCards(Realm realm, Collection<Card> cards)
    {
        // Walking backwards and inserting each card at index 0 leaves realmCards in the incoming
        // order: A, B, C is added as C, then B, then A.
        ListIterator<Card> itr = new ArrayList<>(cards).listIterator(cards.size());

        // Recreate the list
        getRealmCards().clear();

        while (itr.hasPrevious()) {
            Card newCard = itr.previous();
            // An existing stored card is updated in place and keeps its favorite flag and
            // offlineContent. Only new cards start as not favorite.
            RealmCard realmCard = newCard.getRealmCardQuery(realm).findFirst();
            if (realmCard != null) {
                realmCard.updateCardContent(newCard);
            } else {
                realmCard = new RealmCard(newCard);
            }
            realm.copyToRealmOrUpdate(realmCard);
            getRealmCards().add(0, realmCard);
        }
    }

    /**
     * Loads {@link #realmCards} into a {@link MultipleCardContainer}
     *
     * @return {@link MultipleCardContainer} filled from this object.
     */
    public MultipleCardContainer asCardContainer()
    {
        MultipleCardContainer container = new MultipleCardContainer(deserializeCards());
        // valueOf throws IllegalArgumentException for a stored name with no matching constant.
        container.classification = Classification.valueOf(realmGet$classification());
        return container;
    }

    public boolean containsCard(RealmCard card)
    {
        return getRealmCards().contains(card);
    }

    /**
     * Deletes unused cached cards
     */
    public static void deleteUnusedCards(Realm realm, Collection<RealmCard> cardsToDelete)
    {
        // Collects ids referenced by any stored section, this one included, so a card shared with
        // another section survives.
        Set<Integer> allCardIds = new HashSet<>();
        Iterable<RealmSectionData> allSections = realm.where(RealmSectionData.class).findAll();

        for (RealmSectionData section : allSections) {
            for (RealmCard realmCard : section.getRealmCards()) {
                allCardIds.add(realmCard.realmGet$id());
            }
        }

        for (RealmCard realmCard : cardsToDelete) {
            // Favorites are kept even when no section lists them.
            if (realmCard != null
                && !realmCard.realmGet$favorite()
                && !allCardIds.contains(realmCard.realmGet$id())) {
                Log.d("RealmSectionData", "Deleting unused card: " + realmCard);
                realmCard.deleteFromRealm();
            }
        }
    }

    public RealmList<RealmCard> getRealmCards() {
        return realmGet$realmCards();
    }

    public String realmGet$classification()
    {
        return classification;
    }

    public long realmGet$lastUpdated()
    {
        return lastUpdated;
    }

    public RealmList realmGet$realmCards()
    {
        return realmCards;
    }

    public String realmGet$sectionUuid()
    {
        return sectionUuid;
    }

    public void realmSet$classification(String classification)
    {
        this.classification = classification;
    }

    public void realmSet$lastUpdated(long lastUpdated)
    {
        this.lastUpdated = lastUpdated;
    }

    public void realmSet$realmCards(RealmList realmCards)
    {
        this.realmCards = realmCards;
    }

    public void realmSet$sectionUuid(String sectionUuid)
    {
        this.sectionUuid = sectionUuid;
    }
}
