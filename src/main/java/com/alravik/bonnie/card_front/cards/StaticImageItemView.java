/*
 * Shows a module's static image: bindCard picks the image URL for the current device type and has
 * Glide load it, centre-cropped, into imageView, which a subclass must assign beforehand.
 */
package com.alravik.bonnie.card_front.cards;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.alravik.bonnie.models.config.modules.StaticImageModule;
import com.alravik.bonnie.utils.DeviceType;

public class StaticImageItemView extends CardBaseItemView<StaticImageModule> {
  ImageView imageView;

  public StaticImageItemView(Context context) {
    super(context);
  }

  @Override
  void bindCard(StaticImageModule card, int index) {
    String url = DeviceType.getForDevice(card.image, getContext());
    Glide.with(getContext())
            .load(url)
            .centerCrop()
            .into(imageView);
  }
}
