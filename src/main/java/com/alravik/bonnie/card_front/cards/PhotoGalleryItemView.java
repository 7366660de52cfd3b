/*
 * A single gallery slide inflated from photo_gallery_item_view; build inflates it right away, and
 * onViewChanged assigns the thumbnail that SlideImageView loads into.
 */
package com.alravik.bonnie.card_front.cards;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotoGalleryItemView extends SlideImageView implements HasViews, OnViewChangedListener {

  /**
   * Keeps repeated onFinishInflate calls from inflating a second copy of the layout.
   */
  private boolean alreadyInflated = false;
  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

  public PhotoGalleryItemView(Context context) {
    super(context);
    init();
  }

  public static SlideImageView build(Context context) {
    PhotoGalleryItemView i = new PhotoGalleryItemView(context);
    i.onFinishInflate();
    return i;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated) {
      alreadyInflated = true;
      inflate(getContext(), R.layout.photo_gallery_item_view, this);
      onViewChangedNotifier.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  /**
   * Nothing is injected here; the notifier swap exists only so that this view is registered and
   * its onViewChanged runs after inflation.
   */
  private void init() {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Only the thumbnail is bound, and both loadImage and clearImage need it to be non-null.
    thumbnail = (ImageView) hasViews.internalFindViewById(R.id.iv_thumbnail);
  }
}
