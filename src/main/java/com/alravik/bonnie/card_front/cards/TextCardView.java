/*
 * Text card that adds the card's abstract text to the base binding.
 */
package com.alravik.bonnie.card_front.cards;

import android.content.Context;
import android.widget.TextView;

import com.alravik.bonnie.models.cards.TextCard;

public class TextCardView extends BaseCardItemView<TextCard> {

  TextView abstractView;

  public TextCardView(Context context) {
    super(context);
  }

  @Override
  public void bindCard(TextCard card, int index) {
    super.bindCard(card, index);

    // The layout may lack this view, so the text is set only when it was found.
    if (abstractView != null) {
      abstractView.setText(card.abstractText);
    }
  }
}
