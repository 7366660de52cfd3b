/*
 * Card that shows an ad fetched for the module's configured position. bindCard looks up the
 * position, asks the ad helper to load it with this view as callback, and sizes the card to the
 * position's height. The result comes back through the callback: attach places the returned ad
 * view centred in the card, and detach reports that no ad was loaded. recycle destroys and removes
 * the current ad view. A loading flag makes binds ignored from the start of a request until one of
 * these three calls ends it.
 */
package com.alravik.bonnie.card_front.cards;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amazon.device.ads.AdLayout;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.images.ContainerCallback;
import com.alravik.bonnie.models.config.Dfp;
import com.alravik.bonnie.models.config.modules.AdModule;
import com.alravik.bonnie.utils.AdViewHelper;
import com.alravik.bonnie.utils.DimensionUtils;
import com.alravik.dolly.Indy500.R;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class AdCardView extends CardBaseItemView<AdModule> implements ContainerCallback {
  AdViewHelper adLoader;

  ConfigManager adRepository;

  private ViewGroup adView;
  /**
   * Set when bindCard starts a request and cleared by attach, detach or recycle; while it is true,
   * further binds do nothing.
   */
  private boolean adLoading;

  public AdCardView(Context context) {
    super(context);
  }

  @Override
  public void bindCard(AdModule card, int index) {
    if (adLoading) {
      return;
    }

    adLoading = true;
    long start = System.currentTimeMillis();

    // The module's position names the configured ad position, whose height is also used below.
    Dfp.Position adPosition = adRepository.getAdRequestBuilder().findPosition(card.position);
    adLoader.loadDfpAd(adPosition, this, getContext());

    // The card gets the position's height, converted from dp, before the ad arrives, so its slot
    // keeps that size while loading.
    int heightPx = DimensionUtils.dpToPx(getContext(), adPosition.height);
    setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
    setBackgroundColor(ContextCompat.getColor(getContext(), R.color.md_white_1000));
    long dt = System.currentTimeMillis() - start;
    Log.d("AdCardModule", "Took " + dt + "ms to bind the ad view");
  }

  @Override
  public void recycle() {
    if (adLoading) {
      adLoading = false;
    }

    Log.d("AdCardModule", "onRecycled, destroying AdView");
    if (this.adView != null) {
      // Any ad view that is not a PublisherAdView is treated as an Amazon AdLayout.
      if (adView instanceof PublisherAdView) {
        Log.d("AdCardModule", "Recycling DFP AdView");
        ((PublisherAdView) adView).destroy();
      } else {
        Log.d("AdCardModule", "Recycling Amazon AdView");
        ((AdLayout) adView).destroy();
      }

      // adView keeps its reference after removal; the next attach replaces it.
      removeView(adView);
    }
  }

  @Override
  public void attach(ViewGroup view) {
    Log.d("AdCardModule", "Card got ad view: " + view);
    long start = System.currentTimeMillis();

    // Keeps the ad's child views from taking focus.
    view.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

    this.adView = view;
    RelativeLayout.LayoutParams params =
            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);

    view.setLayoutParams(params);

    // A view may have only one parent and addView throws otherwise, so an ad view that already
    // sits in another group is taken out first.
    if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
      Log.d("AdCardModule", "AdView has a parent, removing it before adding again");
      ((ViewGroup) view.getParent()).removeView(view);
    }

    addView(view);
    long dt = System.currentTimeMillis() - start;
    Log.d("AdCardModule", "Took " + dt + "ms to layout the ad view");
    if (adLoading) {
      adLoading = false;
    }
  }

  @Override
  public void detach() {
    Log.d("AdCardModule", "Both ads failed to load");
    // The listener is notified in place of attaching a view.
    notifyListener();
    if (adLoading) {
      adLoading = false;
    }
  }
}
