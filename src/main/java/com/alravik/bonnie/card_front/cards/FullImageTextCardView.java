/*
 * Builds a promo card from the full_image_text_card layout and wires up its views. The constructor
 * calls init, which fetches the collaborators and registers this view with its own notifier. build
 * then calls onFinishInflate, which inflates the layout once and notifies, so onViewChanged looks
 * up the child views, sets the favorite and share click handlers and calls initIcons. Callers
 * should use build rather than the bare constructor, since only build assigns the view fields
 * before binding.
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

public final class FullImageTextCardView extends PromoCardView implements HasViews, OnViewChangedListener {

  /**
   * Makes inflation and notification happen once, even when onFinishInflate is called again after
   * build.
   */
  private boolean alreadyInflated = false;
  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

  public FullImageTextCardView(Context context) {
    super(context);
    init();
  }

  public static PromoCardView build(Context context) {
    FullImageTextCardView i = new FullImageTextCardView(context);
    i.onFinishInflate();
    return i;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated) {
      alreadyInflated = true;
      // Inflates with this view as parent, so findViewById finds the children right after;
      // notifying before this step would leave every field null.
      inflate(getContext(), R.layout.full_image_text_card, this);
      onViewChangedNotifier.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init() {
    // replaceNotifier makes this instance's notifier the current one and returns the old one, so
    // the registration below goes to this view's own notifier; restoring the old one keeps later
    // views from registering here.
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
    View share = hasViews.internalFindViewById(R.id.btn_share);
    // A view missing from the layout comes back null, so each listener is attached only when its
    // view exists.
    if (favoriteButton != null) {
      favoriteButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          FullImageTextCardView.this.onFavoriteClick(v);
        }
      });
    }

    if (share != null) {
      share.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          FullImageTextCardView.this.onShareClick(v);
        }
      });
    }
    initIcons();

  }
}
