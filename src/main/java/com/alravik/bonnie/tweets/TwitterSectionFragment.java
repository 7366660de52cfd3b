/*
 * Builds a Twitter section screen on top of TweetListFragment, wiring its dependencies and views
 * in the AndroidAnnotations style. onCreate makes this fragment's own notifier the current one,
 * injects the dependencies (section argument, shared helpers, loader, saved section) and then puts
 * back the previous notifier. onCreateView keeps the inflated view for lookups. onViewCreated then
 * fires onViewChanged, which finds the views, wires the retry and offline buttons and the refresh
 * layouts, and finally calls setUp. The Builder puts the section into the fragment's arguments,
 * and onSaveInstanceState stores it under the same key so it survives recreation.
 */
package com.alravik.bonnie.tweets;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.models.config.sections.TwitterSectionModel;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;
import com.alravik.bonnie.utils.ConnectivityNetworkStatus;
import com.alravik.bonnie.utils.SharedErrorHandler;
import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.ArrayList;

public final class TwitterSectionFragment extends TweetListFragment implements HasViews, OnViewChangedListener {

    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before, so the registration in
        // injectDependencies goes to this fragment's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // Dependencies are injected before super.onCreate, so they already exist when the
        // inherited setup runs.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps registrations made by other fragments from landing
        // on this one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view, so every lookup returns
        // null; onViewChanged checks for null before using each result.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            // Inflates the layout without attaching it to the container; the fragment framework
            // attaches the returned view itself.
            contentView = inflater.inflate(R.layout.fragment_twitter, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both references point into the destroyed view, so they are cleared; onViewChanged sets
        // recycler again when a new view is created.
        contentView = null;
        recycler = null;
    }

    private void injectDependencies(Bundle state) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The argument is read first, and restoreSection runs last, so a saved section replaces
        // the argument after recreation.
        readSectionArgument();
        errorHandler = SharedErrorHandler.getInstance(getActivity());
        sectionTracker = AsyncAnalyticsTracker.getInstance(getActivity());
        sectionRepository = ThreadedConfigManager.getInstance(getActivity());
        networkMonitor = ConnectivityNetworkStatus.create(getActivity());
        configManager = ThreadedConfigManager.getInstance(getActivity());
        // This loader runs the fetch off the main thread and delivers results on the UI thread.
        loader = PostingTweetListLoader.create(getActivity());
        restoreSection(state);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs only after the view exists, so the lookups in onViewChanged can find their
        // views.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout gives null here.
        recycler = (RecyclerView) hasViews.internalFindViewById(R.id.recycler);
        ArrayList<SwipeRefreshLayout> refreshLayouts = new ArrayList<>();
        SwipeRefreshLayout recyclerSwipeRefresh = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.recycler_swipe_refresh);
        SwipeRefreshLayout emptyAlertsSwipeRefresh = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.empty_alerts_swipe_refresh);
        SwipeRefreshLayout errorSwipeRefresh = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.error_swipe_refresh);
        SwipeRefreshLayout offlineSwipeRefresh = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.offline_swipe_refresh);
        View offlineModeButton = hasViews.internalFindViewById(R.id.btn_offline_mode);
        View errorRetryButton = hasViews.internalFindViewById(R.id.btn_error_retry);
        View offlineRetryButton = hasViews.internalFindViewById(R.id.btn_offline_retry);
        // Only the refresh layouts that exist are collected, so the inherited refreshLayouts list
        // never holds null entries.
        if (recyclerSwipeRefresh != null) refreshLayouts.add(recyclerSwipeRefresh);
        if (emptyAlertsSwipeRefresh != null) refreshLayouts.add(emptyAlertsSwipeRefresh);
        if (errorSwipeRefresh != null) refreshLayouts.add(errorSwipeRefresh);
        if (offlineSwipeRefresh != null) refreshLayouts.add(offlineSwipeRefresh);
        if (offlineModeButton != null) {
            offlineModeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TwitterSectionFragment.this.showAccountScreen();
                }
            });
        }
        if (errorRetryButton != null) {
            errorRetryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both retry buttons lead to the same reload.
                    TwitterSectionFragment.this.reload();
                }
            });
        }
        if (offlineRetryButton != null) {
            offlineRetryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TwitterSectionFragment.this.reload();
                }
            });
        }
        this.refreshLayouts = refreshLayouts;
        // setUp comes last because it needs recycler, twitterSection and refreshLayouts to be set
        // already.
        setUp();
    }

    private void readSectionArgument() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without the key, twitterSection stays as it was, which is null on a new instance.
            if (arguments.containsKey(Builder.SECTION_MODEL)) {
                twitterSection = (TwitterSectionModel) arguments.getSerializable(Builder.SECTION_MODEL);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key as the argument, so restoreSection finds it on recreation.
        outState.putSerializable(Builder.SECTION_MODEL, twitterSection);
    }

    private void restoreSection(Bundle state) {
        // With a saved state, twitterSection takes the saved value even if that value is null.
        if (state != null) {
            twitterSection = (TwitterSectionModel) state.getSerializable(Builder.SECTION_MODEL);
        }
    }

    /**
     * Builds a TwitterSectionFragment whose arguments carry the section under SECTION_MODEL, the
     * key that readSectionArgument looks for.
     */
    public static class Builder extends FragmentBuilder<Builder, TweetListFragment> {

        private static final String SECTION_MODEL = "twitterSectionModel";

        @Override
        public TweetListFragment build() {
            TwitterSectionFragment fragment = new TwitterSectionFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public Builder withSection(TwitterSectionModel section) {
            // The section is stored as a Serializable, so TwitterSectionModel must be serializable
            // for the arguments to be saved.
            this.args.putSerializable(SECTION_MODEL, section);
            return this;
        }
    }
}
