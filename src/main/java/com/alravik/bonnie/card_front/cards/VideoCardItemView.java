/*
 * Video card that adds the video's length, after a play glyph, to the base binding.
 */
package com.alravik.bonnie.card_front.cards;

import android.content.Context;
import android.widget.Button;

import com.alravik.bonnie.models.cards.VideoCard;

public class VideoCardItemView extends BaseCardItemView<VideoCard> {

  Button lengthButton;

  public VideoCardItemView(Context context) {
    super(context);
  }

  @Override
  public void bindCard(VideoCard card, int index) {
    super.bindCard(card, index);
    //add play icon to button
    lengthButton.setText("► " + card.videoLength);
  }
}
