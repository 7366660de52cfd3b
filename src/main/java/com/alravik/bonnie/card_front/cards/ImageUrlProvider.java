/*
 * Gives the image URL to use for a requested crop type.
 */
package com.alravik.bonnie.card_front.cards;

import com.alravik.bonnie.models.config.CardPattern;

public interface ImageUrlProvider {
  String getImageUrl(CardPattern.ImageCropType imageCropType);
}
