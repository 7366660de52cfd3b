/*
 * Maps card type strings such as "text" or "video" to the Card subclasses that model them. The
 * public static map is filled when the class loads and returns null for types that are not listed.
 */
package com.alravik.bonnie.registry;

import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.cards.GalleryCard;
import com.alravik.bonnie.models.cards.ImageCard;
import com.alravik.bonnie.models.cards.PromoCard;
import com.alravik.bonnie.models.cards.TextCard;
import com.alravik.bonnie.models.cards.VideoCard;

import java.util.HashMap;
import java.util.Map;

public class CardRegistry {
    public static final Map<String, Class<? extends Card>> cardTypes = new HashMap<>();

    static {
        cardTypes.put("text", TextCard.class);
        cardTypes.put("gallery", GalleryCard.class);
        cardTypes.put("video", VideoCard.class);
        cardTypes.put("promo", PromoCard.class);
        cardTypes.put("image", ImageCard.class);
    }
}
