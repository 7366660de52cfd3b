/*
 * Prepares CardFrontFragment before its own code runs by filling its dependency fields, reading
 * the front model from the arguments or saved state, finding its views and wiring the retry and
 * offline buttons. In onCreate, initialize registers the fragment with its own
 * OnViewChangedNotifier. onViewCreated later fires that notifier, which calls onViewChanged to
 * bind the views and then initViews. onDestroyView drops the view references, and the saved-state
 * methods keep the front model, header opacity and card container across recreation.
 */
package com.alravik.bonnie.card_front;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alravik.bonnie.banners.SharedBannerManager;
import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.models.cards.MultipleCardContainer;
import com.alravik.bonnie.models.config.sections.CardFrontSectionModel;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;
import com.alravik.bonnie.utils.ConnectivityNetworkStatus;
import com.alravik.bonnie.utils.SharedErrorHandler;
import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.ArrayList;

public final class CardFrontFragment_ extends CardFrontFragment implements HasViews, OnViewChangedListener {
  private View rootView;
  private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swap in this fragment's notifier while dependencies are set up, then restore the previous one
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
    // initialize runs before super.onCreate, so the base class already sees the dependency fields
    // and the restored state when its own onCreate executes.
    initialize(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, which is why onViewChanged checks
    // every lookup for null.
    return rootView == null ? null : rootView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    // The base class may return its own view, and only a null result inflates fragment_card_front.
    // It is inflated without attaching it to container, because the fragment manager adds the
    // returned view itself.
    if (rootView == null) rootView = inflater.inflate(R.layout.fragment_card_front, container, false);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing these references after super.onDestroyView lets the old view hierarchy be released
    // while the fragment object itself may stay alive.
    rootView = null;
    recyclerView = null;
    contentFrame = null;
  }

  private void initialize(Bundle savedInstanceState) {
    // Registering here, while viewHelper is the active notifier, is what lets
    // viewHelper.notifyViewChanged in onViewCreated reach onViewChanged.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Arguments are read first and saved state second, so after recreation the saved front model
    // replaces the one the builder supplied.
    restoreArguments();
    errorHandler = SharedErrorHandler.getInstance(getActivity());
    sectionTracker = AsyncAnalyticsTracker.getInstance(getActivity());
    sectionRepository = ThreadedConfigManager.getInstance(getActivity());
    networkMonitor = ConnectivityNetworkStatus.create(getActivity());
    adapter = CardFrontAdapterImpl.create(getActivity());
    cardFetcher = AsyncCardFetcher.create(getActivity());
    bannerManager = SharedBannerManager.getInstance_(getActivity());
    restoreState(savedInstanceState);
    updateInteractionName();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewHelper.notifyViewChanged(this);
  }

  /**
   * Returns a new builder. Its build() creates a CardFrontFragment_ whose arguments hold the chosen
   * front model.
   */
  public static CardFrontFragmentBuilder builder() {
    return new CardFrontFragmentBuilder();
  }

  @Override
  public void onViewChanged(HasViews finder) {
    // A lookup returns null when the layout lacks the id. These two fields are assigned as found,
    // while listeners and refresh layouts below are attached only for views that exist.
    recyclerView = (RecyclerView) finder.internalFindViewById(R.id.card_front_recycler_view);
    contentFrame = (FrameLayout) finder.internalFindViewById(R.id.card_front_container);
    // refreshLayouts gets only the swipe-refresh layouts that were found, in the order recycler,
    // empty alerts, error, offline. When none are found it is an empty list rather than null.
    java.util.ArrayList<SwipeRefreshLayout> layouts = new java.util.ArrayList<>();
    SwipeRefreshLayout cardswiperefresh_recyclerswiperefresh = (SwipeRefreshLayout) finder.internalFindViewById(R.id.recycler_swipe_refresh);
    SwipeRefreshLayout cardswiperefresh_emptyalertsswiperefresh = (SwipeRefreshLayout) finder.internalFindViewById(R.id.empty_alerts_swipe_refresh);
    SwipeRefreshLayout cardswiperefresh_errorswiperefresh = (SwipeRefreshLayout) finder.internalFindViewById(R.id.error_swipe_refresh);
    SwipeRefreshLayout cardswiperefresh_offlineswiperefresh = (SwipeRefreshLayout) finder.internalFindViewById(R.id.offline_swipe_refresh);
    View enableofflinemode_btnofflinemode = finder.internalFindViewById(R.id.btn_offline_mode);
    View retry_btnerrorretry = finder.internalFindViewById(R.id.btn_error_retry);
    View retry_btnofflineretry = finder.internalFindViewById(R.id.btn_offline_retry);
    if (cardswiperefresh_recyclerswiperefresh != null) {
      layouts.add(cardswiperefresh_recyclerswiperefresh);
    }
    if (cardswiperefresh_emptyalertsswiperefresh != null) {
      layouts.add(cardswiperefresh_emptyalertsswiperefresh);
    }
    if (cardswiperefresh_errorswiperefresh != null) {
      layouts.add(cardswiperefresh_errorswiperefresh);
    }
    if (cardswiperefresh_offlineswiperefresh != null) {
      layouts.add(cardswiperefresh_offlineswiperefresh);
    }
    if (enableofflinemode_btnofflinemode != null) {
      enableofflinemode_btnofflinemode.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(android.view.View view) {
          CardFrontFragment_.this.showAccountScreen();
        }

      });
    }
    if (retry_btnerrorretry != null) {
      retry_btnerrorretry.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(android.view.View view) {
          CardFrontFragment_.this.reload();
        }

      });
    }
    if (retry_btnofflineretry != null) {
      retry_btnofflineretry.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(android.view.View view) {
          CardFrontFragment_.this.reload();
        }

      });
    }
    refreshLayouts = layouts;
    // initViews runs last, after recyclerView, contentFrame and refreshLayouts have all been
    // assigned.
    initViews();
  }

  private void restoreArguments() {
    final Bundle args = getArguments();
    // With no arguments or no frontModel key, frontSection keeps its current value.
    if (args != null) {
      if (args.containsKey("frontModel")) {
        frontSection = (CardFrontSectionModel) args.getSerializable("frontModel");
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // These keys must match those read in restoreState, and frontModel is also the key that the
    // builder writes.
    outState.putSerializable("frontModel", frontSection);
    outState.putBoolean("mIsHeaderOpaque", isHeaderOpaque);
    outState.putSerializable("mCardContainer", cardContainer);
  }

  private void restoreState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // getSerializable returns null for a missing key and getBoolean returns false, so a bundle
      // without these entries clears frontSection and cardContainer and turns isHeaderOpaque off.
      frontSection = (CardFrontSectionModel) savedInstanceState.getSerializable("frontModel");
      isHeaderOpaque = savedInstanceState.getBoolean("mIsHeaderOpaque");
      cardContainer = (MultipleCardContainer) savedInstanceState.getSerializable("mCardContainer");
    }
  }

  /**
   * Handing the base handling to UiThreadExecutor runs it on the UI thread, whichever thread
   * reports the failure.
   */
  @Override
  public void onLoadFailed() {
    // The base failure handling is wrapped in a Runnable and handed to UiThreadExecutor.runTask with an empty
    // id and a zero delay.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        // This calls super rather than onLoadFailed, because the override would post the same task
        // again.
        CardFrontFragment_.super.onLoadFailed();
      }

    }, 0l);
  }

  /**
   * Collects the front model in the builder's args bundle, and build hands that bundle to a new
   * CardFrontFragment_ so that restoreArguments can read it back.
   */
  public static class CardFrontFragmentBuilder extends FragmentBuilder<CardFrontFragmentBuilder, CardFrontFragment> {
    @Override
    public CardFrontFragment build() {
      CardFrontFragment_ fragment = new CardFrontFragment_();
      fragment.setArguments(args);
      return fragment;
    }

    public CardFrontFragmentBuilder withFrontModel(CardFrontSectionModel frontModel) {
      args.putSerializable("frontModel", frontModel);
      return this;
    }

  }

}
