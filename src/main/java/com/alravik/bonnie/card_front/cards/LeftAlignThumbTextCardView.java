/*
 * Builds a left-aligned text card with a thumbnail from the left_align_thumb_text_card layout.
 * init fetches the config, favorites, analytics and sound-player instances during construction.
 * build then forces onFinishInflate, which inflates once and fires this instance's notifier.
 * onViewChanged then assigns the view fields, including the abstract text, attaches the favorite
 * and share clicks and calls initIcons. Use build so the fields exist before the card is bound.
 */
package com.alravik.bonnie.card_front.cards;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alravik.bonnie.card_front.SharedFavoriteSoundPlayer;
import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.favorites.SharedFavoritesProvider;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;
import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LeftAlignThumbTextCardView extends LeftAlignTextCardView implements HasViews, OnViewChangedListener {

  /**
   * Set on the first inflation, so repeated onFinishInflate calls neither inflate the layout twice
   * nor rebind the views.
   */
  private boolean alreadyInflated = false;
  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

  public LeftAlignThumbTextCardView(Context context) {
    super(context);
    init();
  }

  public static LeftAlignTextCardView build(Context context) {
    LeftAlignThumbTextCardView i = new LeftAlignThumbTextCardView(context);
    i.onFinishInflate();
    return i;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated) {
      alreadyInflated = true;
      inflate(getContext(), R.layout.left_align_thumb_text_card, this);
      onViewChangedNotifier.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init() {
    // Swaps in this view's notifier only for the registration and then puts the previous one back,
    // so the listener is tied to this instance and no other.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    appConfig = ThreadedConfigManager.getInstance(getContext());
    favoritesManager = SharedFavoritesProvider.getInstance(getContext());
    analyticsTracker = AsyncAnalyticsTracker.getInstance(getContext());
    favoriteSoundPlayer = SharedFavoriteSoundPlayer.getInstance(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    favoriteButton = (ImageButton) hasViews.internalFindViewById(R.id.btn_favorite);
    headlineView = (TextView) hasViews.internalFindViewById(R.id.tv_headline);
    timeAgoView = (TextView) hasViews.internalFindViewById(R.id.tv_timeago);
    keyIcon = (ImageView) hasViews.internalFindViewById(R.id.iv_key);
    thumbnailView = (ImageView) hasViews.internalFindViewById(R.id.iv_thumbnail);
    sourceView = (TextView) hasViews.internalFindViewById(R.id.tv_source);
    altSourceView = (TextView) hasViews.internalFindViewById(R.id.tv_alt_source);
    readOverlay = hasViews.internalFindViewById(R.id.view_read_overlay);
    // abstractView is the one field this card binds beyond the set that the full-image card binds.
    abstractView = (TextView) hasViews.internalFindViewById(R.id.tv_abstract);
    // The share button is not stored; it is needed only to attach its listener.
    View share = hasViews.internalFindViewById(R.id.btn_share);

    if (favoriteButton != null) {
      favoriteButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          LeftAlignThumbTextCardView.this.onFavoriteClick(v);
        }
      });
    }

    if (share != null) {
      share.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          LeftAlignThumbTextCardView.this.onShareClick(v);
        }
      });
    }
    // initIcons is called only after all of the view fields above are assigned.
    initIcons();
  }
}
