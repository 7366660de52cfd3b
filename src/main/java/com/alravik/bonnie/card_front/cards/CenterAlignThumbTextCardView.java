/*
 * Builds a centred thumbnail text card entirely in code. The constructor fills the shared services
 * and registers with this view's own notifier. build then calls onFinishInflate, which inflates
 * the layout once and fires the notifier. onViewChanged binds the child views, wires the favorite
 * and share clicks, and sets up icons and the circular thumbnail.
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

public final class CenterAlignThumbTextCardView extends ThumbnailCardItemView
        implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  /**
   * Makes onFinishInflate inflate and bind only on its first call, whether build or the framework
   * calls it.
   */
  private boolean initialized = false;

  public CenterAlignThumbTextCardView(Context context) {
    super(context);
    // Services are set before any inflation, so they are ready when onViewChanged binds the views.
    setupInjection();
  }

  public static ThumbnailCardItemView build(Context context) {
    CenterAlignThumbTextCardView item = new CenterAlignThumbTextCardView(context);
    // A view built in code gets no onFinishInflate call from the framework, so build makes it to
    // inflate and bind the layout.
    item.onFinishInflate();
    return item;
  }

  public void onFinishInflate() {
    if (!initialized) {
      initialized = true;
      // Inflating into this view lets internalFindViewById reach the new children.
      View.inflate(getContext(), R.layout.center_align_thumb_text_card, this);
      injector.notifyViewChanged(this);
    }

    super.onFinishInflate();
  }

  private void setupInjection() {
    // The registration below attaches this view to its own notifier; the previous notifier is
    // restored so other views keep theirs.
    final OnViewChangedNotifier lastHelper = OnViewChangedNotifier.replaceNotifier(injector);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    appConfig = ThreadedConfigManager.getInstance(getContext());
    favoritesManager = SharedFavoritesProvider.getInstance(getContext());
    analyticsTracker = AsyncAnalyticsTracker.getInstance(getContext());
    favoriteSoundPlayer = SharedFavoriteSoundPlayer.getInstance(getContext());
    OnViewChangedNotifier.replaceNotifier(lastHelper);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    favoriteButton = (ImageButton) finder.internalFindViewById(R.id.btn_favorite);
    headlineView = (TextView) finder.internalFindViewById(R.id.tv_headline);
    timeAgoView = (TextView) finder.internalFindViewById(R.id.tv_timeago);
    keyIcon = (ImageView) finder.internalFindViewById(R.id.iv_key);
    thumbnailView = (ImageView) finder.internalFindViewById(R.id.iv_thumbnail);
    sourceView = (TextView) finder.internalFindViewById(R.id.tv_source);
    altSourceView = (TextView) finder.internalFindViewById(R.id.tv_alt_source);
    readOverlay = finder.internalFindViewById(R.id.view_read_overlay);
    abstractView = (TextView) finder.internalFindViewById(R.id.tv_abstract);
    View shareButton = finder.internalFindViewById(R.id.btn_share);
    // Click handlers are set only for buttons the layout contains.
    if (favoriteButton != null) {
      favoriteButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          onFavoriteClick(v);
        }
      });
    }

    if (shareButton != null) {
      shareButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          onShareClick(v);
        }
      });
    }

    // Runs after every child view is bound, since it works on them.
    this.initIcons();

    // Throws IllegalArgumentException if iv_thumbnail is missing or not a CircleImageView, because
    // null also fails the instanceof check.
    this.findThumbnail();
  }
}
