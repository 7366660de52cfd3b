/*
 * Wires the other-apps screen: onCreate reads the section argument and fetches the shared
 * services, onCreateView inflates the layout, and onViewCreated triggers onViewChanged, which
 * looks up the list and refresh views, attaches the retry and offline buttons, and starts the
 * content through initContent. The view-binding listener is registered on a notifier of its own,
 * and that notifier fires once the view exists, so the base class sees its view fields only after
 * onViewCreated. Play store results are re-posted to the UI thread before the base class handles
 * them.
 */
package com.alravik.bonnie.otherapps;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.models.PlayStoreApp;
import com.alravik.bonnie.models.config.sections.OtherAppsSectionModel;
import com.alravik.bonnie.playstore.BackgroundPlayStoreClient;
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
import java.util.List;

/**
 * Subclass of {@link OtherAppsFragmentBase} that reads its arguments, sets up its
 * dependencies and binds its views.
 */
public final class OtherAppsFragment
  extends OtherAppsFragmentBase
  implements HasViews,
    OnViewChangedListener {

  /**
   * Holds this fragment's view-change listener; it is the current notifier only for the span of
   * onCreate.
   */
  private final OnViewChangedNotifier bindingHelper = new OnViewChangedNotifier();

  private View rootView;

  /**
   * Returns you the builder to make a OtherAppsFragment with arguments.
   */
  public static OtherAppsFragmentBuilder builder() {
    return new OtherAppsFragmentBuilder();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapping in bindingHelper makes the registration inside setupDependencies land on this
    // fragment's notifier; the previous one is restored after super.onCreate so other components
    // keep theirs.
    OnViewChangedNotifier previousBindingHelper = OnViewChangedNotifier.replaceNotifier(bindingHelper);
    setupDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousBindingHelper);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null once onDestroyView has cleared rootView, so lookups after the view is gone
    // yield null rather than stale views.
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      // When the superclass supplies no view, the layout is inflated here with attachToRoot false,
      // since the fragment manager attaches the returned view to the container itself.
      rootView = inflater.inflate(R.layout.fragment_other_apps, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping these references lets the old hierarchy go after the view is destroyed; both are
    // assigned again in onViewChanged when a new view is created.
    rootView = null;
    recyclerView = null;
  }

  private void setupDependencies(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // sectionModel must be read here, before initContent uses it in onViewChanged.
    readArguments();
    errorHandler = SharedErrorHandler.getInstance(getActivity());
    sectionTracker = AsyncAnalyticsTracker.getInstance(getActivity());
    sectionRepository = ThreadedConfigManager.getInstance(getActivity());
    networkMonitor = ConnectivityNetworkStatus.create(getActivity());
    playStoreClient = BackgroundPlayStoreClient.getInstance(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binds views and listeners once the view exists.
    bindingHelper.notifyViewChanged(this);
  }

  /**
   * Produces fragments whose argument bundle carries the section model, read back by readArguments
   * under the same key.
   */
  public static class OtherAppsFragmentBuilder
    extends FragmentBuilder<OtherAppsFragmentBuilder, OtherAppsFragmentBase> {

    @Override
    public OtherAppsFragmentBase build() {
      OtherAppsFragmentBase otherAppsFragmentBase = new OtherAppsFragment();
      otherAppsFragmentBase.setArguments(args);
      return otherAppsFragmentBase;
    }

    public OtherAppsFragmentBuilder withSection(OtherAppsSectionModel sectionModel) {
      // The key must match the one readArguments checks, otherwise sectionModel stays null.
      args.putSerializable("otherAppsSectionModel", sectionModel);
      return this;
    }
  }

  private void readArguments() {
    Bundle args = getArguments();
    // With no arguments or no key, sectionModel stays null.
    if (args == null) {
      return;
    }
    if (args.containsKey("otherAppsSectionModel")) {
      sectionModel = (OtherAppsSectionModel) args.getSerializable("otherAppsSectionModel");
    }
  }

  @Override
  public void onViewChanged(HasViews viewFinder) {
    // Missing refresh layouts are skipped, so refreshLayouts holds only those the layout contains;
    // a layout without the offline view, for example, yields three entries.
    recyclerView = (RecyclerView) viewFinder.internalFindViewById(R.id.other_apps_container);
    List<SwipeRefreshLayout> swipeRefreshViews = new ArrayList<SwipeRefreshLayout>();
    SwipeRefreshLayout recyclerSwipeRefresh = (SwipeRefreshLayout) viewFinder.internalFindViewById(R.id.recycler_swipe_refresh);
    SwipeRefreshLayout emptyAlertsSwipeRefresh = (SwipeRefreshLayout) viewFinder.internalFindViewById(R.id.empty_alerts_swipe_refresh);
    SwipeRefreshLayout errorSwipeRefresh = (SwipeRefreshLayout) viewFinder.internalFindViewById(R.id.error_swipe_refresh);
    SwipeRefreshLayout offlineSwipeRefresh = (SwipeRefreshLayout) viewFinder.internalFindViewById(R.id.offline_swipe_refresh);
    View offlineModeBtn = viewFinder.internalFindViewById(R.id.btn_offline_mode);
    View errorRetryBtn = viewFinder.internalFindViewById(R.id.btn_error_retry);
    View offlineRetryBtn = viewFinder.internalFindViewById(R.id.btn_offline_retry);
    if (recyclerSwipeRefresh != null) {
      swipeRefreshViews.add(recyclerSwipeRefresh);
    }
    if (emptyAlertsSwipeRefresh != null) {
      swipeRefreshViews.add(emptyAlertsSwipeRefresh);
    }
    if (errorSwipeRefresh != null) {
      swipeRefreshViews.add(errorSwipeRefresh);
    }
    if (offlineSwipeRefresh != null) {
      swipeRefreshViews.add(offlineSwipeRefresh);
    }

    refreshLayouts = swipeRefreshViews;
    // The offline-mode button leads to the account screen, while both retry buttons reload the
    // section.
    if (offlineModeBtn != null) {
      offlineModeBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          showAccountScreen();
        }
      });
    }
    if (errorRetryBtn != null) {
      errorRetryBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          reload();
        }
      });
    }
    if (offlineRetryBtn != null) {
      offlineRetryBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          reload();
        }
      });
    }
    // Must come last, because it needs recyclerView and refreshLayouts already assigned.
    initContent();
  }

  @Override
  public void onResult(final Exception error, final List<PlayStoreApp> apps) {
    // The result is posted to the UI thread with no delay before the base class handles it,
    // whichever thread the client calls back on; initContent's call with cached apps is routed
    // through here as well.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        OtherAppsFragment.super.onResult(error, apps);
      }
    }, 0L);
  }
}
