package com.alravik.bonnie.models.realm;

import com.alravik.bonnie.card_front.GsonProvider;
import com.alravik.bonnie.models.cards.Card;
import com.google.gson.Gson;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Realm model for storing offline articles.
 *
 */
public class RealmCard
        extends RealmObject
{
    /** Card id. */
    @PrimaryKey
    public int id;

    /** Card content. */
    private String jsonContent;

    /** Offline content. */
    public String offlineContent;

    /** Last updated date. */
    public Date lastUpdated;

    /** True if tagged as 'saved for offline'. */
    public boolean favorite;

    /**
     * One instance from GsonProvider, shared by every RealmCard.
     */
    private static Gson gson = GsonProvider.createGson();

    /**
     * No-Arg Constructor.
     */
    public RealmCard()
    {
    }

    /**
     * Constructor
     *
     * @param card Front {@link com.alravik.bonnie.models.cards.Card}
     */
    public RealmCard(Card card)
    {
        // Cards built this way start out not marked for offline.
        this(card, false);
    }

    /**
     * Constructor
     *
     * @param card Front {@link com.alravik.bonnie.models.cards.Card}
     * @param favorite True if the card is marked for offline.
     */
    public RealmCard(Card card, boolean favorite)
    {
        id = card.id;
        lastUpdated = card.updated;
        this.favorite = favorite;
        // This also sets lastUpdated from card.updated, so it ends up equal to the value assigned
        // above.
        updateCardContent(card);
    }

    /**
     * Deserialize {@link #jsonContent} into a {@link Card}
     *
     * @return {@link Card} object deserialized from {@link #jsonContent} ({@code null} if invalid)
     */
    public Card deserialize()
    {
        Card card = null;
        try {
            card = gson.fromJson(realmGet$jsonContent(), Card.class);
            // If the parse yields null, this line throws a NullPointerException, and the catch
            // turns that into a null return.
            card.fromRealm = true;
        } catch (RuntimeException e) {
            // Any RuntimeException from parsing ends here, so callers get null rather than an
            // exception.
            e.printStackTrace();
        }
        return card;
    }

    /**
     * Updates the cached content ({@link #jsonContent}) and {@link #lastUpdated}
     *
     * @param card Front {@link com.alravik.bonnie.models.cards.Card}
     */
    public void updateCardContent(Card card)
    {
        realmSet$jsonContent(gson.toJson(card));
        realmSet$lastUpdated(card.updated);
    }

    /**
     * Returns an 'approximate' length for this object, in bytes.
     *
     * @return Text length, in bytes.
     */
    public long getApproxByteSize()
    {
        // Null fields count as 0. For example, a 120-byte jsonContent with a null offlineContent
        // gives 120.
        return (realmGet$jsonContent() == null ? 0 : realmGet$jsonContent().getBytes().length)
               + (realmGet$offlineContent() == null ? 0 : realmGet$offlineContent().getBytes().length);
    }

    /**
     * Methods in this class read and write jsonContent and lastUpdated through these accessors,
     * not the fields directly, so new logic should use the same path.
     */
    public boolean realmGet$favorite()
    {
        return favorite;
    }

    public int realmGet$id()
    {
        return id;
    }

    public String realmGet$jsonContent()
    {
        return jsonContent;
    }

    public Date realmGet$lastUpdated()
    {
        return lastUpdated;
    }

    public String realmGet$offlineContent()
    {
        return offlineContent;
    }

    public void realmSet$favorite(boolean favorite)
    {
        this.favorite = favorite;
    }

    public void realmSet$id(int id)
    {
        this.id = id;
    }

    public void realmSet$jsonContent(String jsonContent)
    {
        this.jsonContent = jsonContent;
    }

    public void realmSet$lastUpdated(Date lastUpdated)
    {
        this.lastUpdated = lastUpdated;
    }

    public void realmSet$offlineContent(String offlineContent)
    {
        this.offlineContent = offlineContent;
    }
}
