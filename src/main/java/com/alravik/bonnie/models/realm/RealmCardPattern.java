/*
 * Realm-persisted record that pairs an integer primary key with a width and a height. The
 * realmGet$ and realmSet$ methods read and write the same public fields directly.
 */
package com.alravik.bonnie.models.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmCardPattern
        extends RealmObject
{
    @PrimaryKey
    public int cardPatternHash;
    public int width;
    public int height;

    public RealmCardPattern()
    {
    }

    /**
     * Width and height stay at 0 until they are set separately, so a freshly keyed row has no size
     * yet.
     */
    public RealmCardPattern(int cardPatternHash)
    {
        this.cardPatternHash = cardPatternHash;
    }

    public int realmGet$cardPatternHash()
    {
        return cardPatternHash;
    }

    public int realmGet$height()
    {
        return height;
    }

    public int realmGet$width()
    {
        return width;
    }

    public void realmSet$cardPatternHash(int cardPatternHash)
    {
        this.cardPatternHash = cardPatternHash;
    }

    public void realmSet$height(int height)
    {
        this.height = height;
    }

    public void realmSet$width(int width)
    {
        this.width = width;
    }
}
