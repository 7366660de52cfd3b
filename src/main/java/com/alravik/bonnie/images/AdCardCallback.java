package com.alravik.bonnie.images;

import com.alravik.bonnie.card_front.photo.PhotoCardCallback;
import com.alravik.bonnie.models.cards.AdCard;

/**
 * Implemented by whatever binds an AdCard, with a PhotoCardCallback passed alongside.
 */
public interface AdCardCallback
{
	void bindAdCard(PhotoCardCallback callback, AdCard adCard);
}
