/*
 * Builds the header slide of a photo gallery from the photo_gallery_header_view layout. The
 * gallery card goes to the parent constructor, and init injects the config into resourceProvider.
 * create forces inflation, so onViewChanged assigns the thumbnail, headline, time, photo-count and
 * view-gallery views right after construction. No click listeners are attached here.
 */
package com.alravik.bonnie.card_front.cards;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.models.cards.GalleryCard;
import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotoGalleryHeaderCardView extends GallerySlideItemView implements HasViews, OnViewChangedListener {

  private boolean alreadyInflated = false;
  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

  public PhotoGalleryHeaderCardView(Context context, GalleryCard item) {
    // The parent constructor runs before init and inflation, so the view fields are still null
    // inside it.
    super(context, item);
    init();
  }

  public static GallerySlideItemView create(Context context, GalleryCard item) {
    PhotoGalleryHeaderCardView i = new PhotoGalleryHeaderCardView(context, item);
    i.onFinishInflate();
    return i;
  }

  @Override
  public void onFinishInflate() {
    // Inflation and the view-binding notification happen only on the first call.
    if (!alreadyInflated) {
      alreadyInflated = true;
      inflate(getContext(), R.layout.photo_gallery_header_view, this);
      onViewChangedNotifier.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init() {
    // The registration goes to this instance's notifier, and the previous notifier is restored
    // afterwards so other views are not affected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    resourceProvider = ThreadedConfigManager.getInstance(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    thumbnail = (ImageView) hasViews.internalFindViewById(R.id.iv_thumbnail);
    headlineView = (TextView) hasViews.internalFindViewById(R.id.tv_headline);
    timeView = (TextView) hasViews.internalFindViewById(R.id.tv_timeago);
    photosCountView = (TextView) hasViews.internalFindViewById(R.id.tv_photos);
    viewGalleryButton = (TextView) hasViews.internalFindViewById(R.id.tv_view_gallery);
  }
}
