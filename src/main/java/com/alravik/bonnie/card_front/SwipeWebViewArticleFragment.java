/*
 * Sets up the web article fragment and hands the concrete views to the parent class. onCreate
 * injects shared services and the card before the parent's onCreate runs; the card comes from the
 * arguments and then from any saved state. Once the view exists, onViewCreated fires this
 * fragment's notifier, which calls onViewChanged. That method finds the web view and the refresh
 * layouts and then calls setupWebView to load the card. The card moves between the builder, the
 * arguments and the saved state under the single key "textCard".
 */
package com.alravik.bonnie.card_front;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.images.ArticleTextSizePreferences;
import com.alravik.bonnie.models.cards.TextCard;
import com.alravik.bonnie.utils.AppServerUrls;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;
import com.alravik.bonnie.utils.ConnectivityNetworkStatus;
import com.alravik.bonnie.utils.SharedErrorHandler;
import com.alravik.bonnie.utils.SharedFontSizeManager;
import com.alravik.bonnie.web_view_front.ObservableWebView;
import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.ArrayList;

public final class SwipeWebViewArticleFragment extends WebViewArticleFragment implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  private View rootView;

  @Override
  public void onCreate(Bundle bundle) {
    // The registration inside injectDependencies attaches this fragment to its own notifier, not
    // to whichever one was current; the previous notifier is put back once the parent's onCreate
    // has run.
    final OnViewChangedNotifier lastHelper = OnViewChangedNotifier.replaceNotifier(injector);
    injectDependencies(bundle);
    super.onCreate(bundle);
    OnViewChangedNotifier.replaceNotifier(lastHelper);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Lookups before onCreateView or after onDestroyView get null, so onViewChanged must only run
    // while the view exists.
    return rootView == null ? null : rootView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The parent's view is used when it builds one; otherwise fragment_webview is inflated without
    // attaching, since the fragment system adds the returned view itself.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      // Manually inflate the layout for this fragment
      rootView = inflater.inflate(R.layout.fragment_webview, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Both view references are cleared so the destroyed hierarchy is not held; onCreateView and
    // onViewChanged set them again for a new view.
    rootView = null;
    webView = null;
  }

  private void injectDependencies(Bundle bundle) {
    textSizePreferences = new ArticleTextSizePreferences(getActivity());
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Arguments are read before the saved state is restored, so after a recreation the card saved
    // in onSaveInstanceState replaces the one from the builder.
    readArguments();
    analyticsTracker = AsyncAnalyticsTracker.getInstance(getActivity());
    fontSizeManager = SharedFontSizeManager.getInstance(getActivity());
    sessionManager = SharedErrorHandler.getInstance(getActivity());
    networkStatus = ConnectivityNetworkStatus.create(getActivity());
    configManager = ThreadedConfigManager.getInstance(getActivity());
    serverUrls = AppServerUrls.getInstance(getActivity());
    restoreCard(bundle);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Firing the notifier here runs onViewChanged, so view binding and the page load happen only
    // after the view hierarchy exists.
    injector.notifyViewChanged(this);
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  @Override
  public void onViewChanged(HasViews finder) {
    webView = (ObservableWebView) finder.internalFindViewById(R.id.web_view);
    // Only the refresh layouts the inflated layout contains are collected, so the list holds zero,
    // one or two entries.
    ArrayList<SwipeRefreshLayout> swipeRefreshLayouts = new ArrayList<>();
    SwipeRefreshLayout webSwipeRefreshLayout = (SwipeRefreshLayout) finder.internalFindViewById(R.id.web_swipe_refresh);
    SwipeRefreshLayout offlineSwipeRefreshLayout = (SwipeRefreshLayout) finder.internalFindViewById(R.id.offline_swipe_refresh);
    if (webSwipeRefreshLayout != null) {
      swipeRefreshLayouts.add(webSwipeRefreshLayout);
    }

    if (offlineSwipeRefreshLayout != null) {
      swipeRefreshLayouts.add(offlineSwipeRefreshLayout);
    }

    this.swipeRefreshLayouts = swipeRefreshLayouts;
    // setupWebView reads webView and card, so it runs last, after both are set.
    setupWebView();
  }

  private void readArguments() {
    Bundle extras = getArguments();
    if ((extras != null) && (extras.containsKey("textCard"))) {
      this.card = ((TextCard) extras.getSerializable("textCard"));
    }
  }

  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Stored under the same key that readArguments and the builder use, so restoreCard finds it on
    // recreation.
    outState.putSerializable("textCard", this.card);
  }

  private void restoreCard(Bundle state) {
    if (state != null) {
      this.card = ((TextCard) state.getSerializable("textCard"));
    }
  }

  /**
   * build returns a new fragment carrying the builder's arguments; without setCard, readArguments
   * finds no card to assign.
   */
  public static class Builder
          extends FragmentBuilder<Builder, WebViewArticleFragment> {
    public WebViewArticleFragment build() {
      SwipeWebViewArticleFragment localArticleWebViewFragment = new SwipeWebViewArticleFragment();
      localArticleWebViewFragment.setArguments(args);
      return localArticleWebViewFragment;
    }

    public Builder setCard(TextCard card) {
      args.putSerializable("textCard", card);
      return this;
    }
  }
}
