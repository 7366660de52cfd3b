/*
 * Text card whose thumbnail is shown in a circular image view. A subclass calls findThumbnail
 * after binding its views, which makes thumbnail point at the circular view. bindCard runs the
 * base binding and a hook, clears the abstract, and loads a square crop into that view.
 */
package com.alravik.bonnie.card_front.cards;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.alravik.bonnie.models.cards.TextCard;
import com.alravik.bonnie.models.config.CardPattern;
import com.alravik.dolly.Indy500.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ThumbnailCardItemView extends TextCardItemView {
  protected CircleImageView thumbnail;

  public ThumbnailCardItemView(Context context) {
    super(context);
  }

  void findThumbnail() {
    // A missing view also fails this check, since null is never an instance, so both cases throw.
    if (!(thumbnailView instanceof CircleImageView)) {
      throw new IllegalArgumentException("Thumbnail is not a CircleImageView");
    }
    thumbnail = (CircleImageView) thumbnailView;
  }

  @Override
  protected boolean skipThumbnailLoad() {
    return true;
  }

  @Override
  public void bindCard(TextCard card, int index) {
    super.bindCard(card, index);

    onBindHook();

    if (abstractView != null) {
      // The abstract is cleared on every bind, so this card type shows none.
      abstractView.setText(null);
    }

    loadThumbnail(card);
  }

  protected void onBindHook() {
    // No-op parent implementation, here as a hook
  }

  protected void loadThumbnail(TextCard card) {
    // A tenth-size version shows first, and the default drawable covers both loading and failure.
    Glide.with(getContext())
            .load(card.getImageUrl(CardPattern.ImageCropType._1x1))
            .thumbnail(0.1f)
            .centerCrop()
            .dontAnimate()
            .placeholder(R.drawable.default_thumbnail)
            .error(R.drawable.default_thumbnail)
            .into(thumbnail);
  }
}
