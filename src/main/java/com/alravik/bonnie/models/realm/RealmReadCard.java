package com.alravik.bonnie.models.realm;

import io.realm.RealmObject;

/**
 * Realm model for tracking read cards.
 *
 */
public class RealmReadCard
        extends RealmObject {

    /**
     * This is the only stored field, so a record holds nothing beyond the card id it names.
     */
    public int id;

    /**
     * Default constructor, required for Realm.
     */
    public RealmReadCard()
    {
    }

    /**
     * Constructor
     *
     * @param id Id of potentially read card.
     */
    public RealmReadCard(int id)
    {
        this.id = id;
    }

    public int realmGet$id()
    {
        return id;
    }

    public void realmSet$id(int id)
    {
        this.id = id;
    }
}
