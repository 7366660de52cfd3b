package com.alravik.bonnie.models.realm;

import io.realm.j;
import io.realm.r;

/**
 * Stores a width and height keyed by a card pattern hash.
 */
public class RealmCardPattern
        extends r
        implements j
{
    public int cardPatternHash;
    public int width;
    public int height;

    public RealmCardPattern()
    {
    }

    /**
     * Width and height stay 0 until set, the same as after the no-arg constructor.
     */
    public RealmCardPattern(int cardPatternHash)
    {
        this.cardPatternHash = cardPatternHash;
    }

    @Override
    public int realmGet$cardPatternHash()
    {
        return cardPatternHash;
    }

    @Override
    public int realmGet$height()
    {
        return height;
    }

    @Override
    public int realmGet$width()
    {
        return width;
    }

    @Override
    public void realmSet$cardPatternHash(int cardPatternHash)
    {
        this.cardPatternHash = cardPatternHash;
    }

    @Override
    public void realmSet$height(int height)
    {
        this.height = height;
    }

    @Override
    public void realmSet$width(int width)
    {
        this.width = width;
    }
}
