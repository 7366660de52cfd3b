/*
 * Card view for PromoCard items; binding is passed straight to the base card view unchanged.
 */
package com.alravik.bonnie.card_front.cards;

import android.content.Context;

import com.alravik.bonnie.models.cards.PromoCard;

public class PromoCardView extends BaseCardItemView<PromoCard> {

  public PromoCardView(Context context) {
   super(context);
  }

  @Override
  public void bindCard(PromoCard item, int position) {
    super.bindCard(item, position);
  }

}
