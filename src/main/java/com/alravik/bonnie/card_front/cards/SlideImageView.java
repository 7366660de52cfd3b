/*
 * Frame that holds one slide image; loadImage fetches the slide's square crop with Glide, showing
 * a tenth-size version first, and clearImage cancels that load.
 */
package com.alravik.bonnie.card_front.cards;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.alravik.bonnie.models.cards.Slide;

public class SlideImageView extends FrameLayout {

  ImageView thumbnail;

  public SlideImageView(Context context) {
    super(context);
  }

  public void loadImage(Slide slide) {
    Glide.with(getContext()).load(getImageUrl(slide)).thumbnail(0.1f).into(thumbnail);
  }

  public String getImageUrl(Slide slide) {
    return slide.crops.image_1x1;
  }

  public void clearImage() {
    Glide.clear(thumbnail);
  }

}
