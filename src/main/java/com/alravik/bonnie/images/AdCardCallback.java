package com.alravik.bonnie.images;

import com.alravik.bonnie.card_front.photo.AdSlide;
import com.alravik.bonnie.models.cards.AdCard;

/**
 * Implemented by whatever binds an AdCard, with an AdSlide passed alongside.
 */
public interface AdCardCallback
{
	void bindAdCard(AdSlide callback, AdCard adCard);
}
