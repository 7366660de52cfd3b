/*
 * Lists a gallery card's slides in a three-column grid whose first item spans the whole row.
 * Tapping a slide opens the card's intent at that slide's position. setupRecyclerView configures
 * the layout and spacing, then setupAdapter fills the gallery adapter and attaches it wrapped in
 * alpha and scale entry animations. A subclass fills card, adapter and the views before
 * setupRecyclerView runs.
 */
package com.alravik.bonnie.card_front.photo;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.cards.GalleryCard;
import com.alravik.bonnie.models.cards.Slide;
import com.alravik.bonnie.utils.AdobeAnalyticsTracker;
import com.alravik.bonnie.utils.DimensionUtils;
import com.alravik.bonnie.utils.GridSpacingDecoration;
import com.alravik.dolly.Indy500.R;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

@Instrumented
public class PhotoGalleryFragment extends Fragment implements View.OnClickListener, TraceFieldInterface {
  public PhotoGalleryFragment() {
    // Required empty public constructor
  }

  RecyclerView recyclerView;

  Toolbar toolbar;

  GalleryAdapter adapter;

  GalleryCard card;

  ConfigManager dataManager;

  AdobeAnalyticsTracker analyticsTracker;

  void setupRecyclerView() {
    adapter.setGalleryCard(card);
    adapter.setClickListener(this);

    recyclerView.setHasFixedSize(true);

    // Each row has three spans, and the span lookup gives item 0 all three.
    GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        // The first item spans the whole row
        return position == 0 ? 3 : 1;
      }
    });
    float spacingDp = 6.0F;
    // Converts the 6dp gap to pixels for the current screen density.
    int spacingPx = DimensionUtils.dpToPx(getActivity(), spacingDp);
    recyclerView.addItemDecoration(new GridSpacingDecoration(spacingPx, false));

    recyclerView.setLayoutManager(manager);

    recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

    setupAdapter();
  }

  public void setupAdapter() {
    // Returns when the fragment is not attached, since getResources needs an attached fragment.
    if (!isAdded()) {
      return;
    }

    int duration = getResources().getInteger(android.R.integer.config_shortAnimTime);
    AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
    alphaAdapter.setDuration(duration);
    alphaAdapter.setInterpolator(new OvershootInterpolator());
    // This local shadows the adapter field. The field holds the items and the click listener,
    // while the RecyclerView gets the animated wrapper around it.
    ScaleInAnimationAdapter adapter = new ScaleInAnimationAdapter(alphaAdapter);
    adapter.setDuration(duration);
    adapter.setInterpolator(new OvershootInterpolator());

    this.adapter.setItems(card.slides);
    this.adapter.notifyDataSetChanged();


    recyclerView.setAdapter(adapter);
  }

  @Override
  public void onClick(View v) {
    // The tapped view's layout position serves both as the item index and as the intent's start
    // position.
    int position = recyclerView.getChildLayoutPosition(v);
    Slide slide = (Slide)adapter.getItem(position);
    analyticsTracker.trackSlide(slide, card);
    startActivity(card.generateIntent(getActivity(), position));
  }

  @Override
  public void onStart() {
    super.onStart();
    // Reports fragment start and stop to New Relic's application state monitor.
    ApplicationStateMonitor.getInstance().activityStarted();
  }

  @Override
  public void onStop() {
    super.onStop();
    ApplicationStateMonitor.getInstance().activityStopped();
  }
}
