/*
 * Text card view that adds no behaviour of its own: its constructor and card binding both pass
 * straight to TextCardView.
 */
package com.alravik.bonnie.card_front.cards;

import android.content.Context;

import com.alravik.bonnie.models.cards.TextCard;

public class LeftAlignTextCardView extends TextCardView {

  /**
   * Only the Context constructor exists, so the view is built in code and cannot be inflated from
   * XML attributes.
   */
  public LeftAlignTextCardView(Context context) {
    super(context);
  }

  /**
   * Delegates unchanged to the parent binding.
   */
  @Override
  public void bindCard(TextCard item, int position) {
    super.bindCard(item, position);
  }
}
