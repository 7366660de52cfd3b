/*
 * Concrete podcast list fragment that wires up the collaborators PodcastListFragment needs, finds
 * its views and forwards factory callbacks to the UI thread. onCreate reads the section model from
 * the arguments and creates the error handler, tracker, config, network monitor, adapter and async
 * factory. It then restores any saved state. Once the view exists, onViewCreated triggers
 * onViewChanged, which looks up the recycler and refresh layouts, sets up the retry and account
 * buttons, and calls loadContent. The builder creates instances with the section model in their
 * arguments, and the model and loaded container survive recreation through saved state.
 */
package com.alravik.bonnie.podcast;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.models.PodcastContainer;
import com.alravik.bonnie.models.config.sections.PodcastSectionModel;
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

public final class PodcastFragment extends PodcastListFragment implements HasViews, OnViewChangedListener {

	private View rootView;
	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The notifier is swapped in only for the setup call, so that registration attaches this
		// fragment to its own notifier. The previous notifier is restored afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
		// Setup runs before super.onCreate, so the collaborators are already set while the base
		// class's onCreate runs.
		setupFragment(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(int viewId) {
		// Returns null whenever no view exists, before onCreateView or after onDestroyView.
		return rootView == null ? null : (T) rootView.findViewById(viewId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The superclass may supply a view; the podcast layout is inflated only when it returns
		// null.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_podcast, container, false);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the view references lets the old view tree be collected while the fragment
		// instance lives on.
		rootView = null;
		recyclerView = null;
	}

	private void setupFragment(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		readArguments();
		errorHandler = SharedErrorHandler.getInstance(getActivity());
		sectionTracker = AsyncAnalyticsTracker.getInstance(getActivity());
		sectionRepository = ThreadedConfigManager.getInstance(getActivity());
		networkMonitor = ConnectivityNetworkStatus.create(getActivity());
		adapter = DefaultPodcastAdapter.create(getActivity());
		podcastFactory = AsyncPodcastFactory.create(getActivity());
		// Saved state is applied after the arguments, so after recreation the saved section model
		// is used. A saved container lets loadContent show it without a network fetch.
		restoreState(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This fires onViewChanged, which finds the views and then calls loadContent, so loading
		// starts only once the view exists.
		injector.notifyViewChanged(this);
	}

	public static PodcastFragmentBuilder builder() {
		return new PodcastFragmentBuilder();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.podcast_recycler);
		// Only the refresh layouts found in the inflated layout are collected; missing ones are
		// skipped rather than added as null.
		List<SwipeRefreshLayout> list = new ArrayList<>();
		SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.recycler_swipe_refresh);
		SwipeRefreshLayout empty_swipe_refreshView = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.empty_alerts_swipe_refresh);
		SwipeRefreshLayout error_swipe_refreshView = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.error_swipe_refresh);
		SwipeRefreshLayout offline_swipe_refreshView = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.offline_swipe_refresh);
		View btn_offline_modeView = hasViews.internalFindViewById(R.id.btn_offline_mode);
		View btn_errorView = hasViews.internalFindViewById(R.id.btn_error_retry);
		View btn_offline_retryView = hasViews.internalFindViewById(R.id.btn_offline_retry);

		if (swipeRefreshLayout != null) list.add(swipeRefreshLayout);
		if (empty_swipe_refreshView != null) list.add(empty_swipe_refreshView);
		if (error_swipe_refreshView != null) list.add(error_swipe_refreshView);
		if (offline_swipe_refreshView != null) list.add(offline_swipe_refreshView);
		if (btn_offline_modeView != null) {
			btn_offline_modeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PodcastFragment.this.showAccountScreen();
				}
			});
		}

		if (btn_errorView != null) {
			btn_errorView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PodcastFragment.this.reload();
				}
			});
		}

		if (btn_offline_retryView != null) {
			btn_offline_retryView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PodcastFragment.this.reload();
				}
			});
		}

		// Assigned before loadContent, which passes these layouts' ids to showErrorForCode.
		refreshLayouts = list;
		loadContent();
	}

	/**
	 * Builds the fragment with its section model stored under the key that readArguments looks up.
	 */
	public static class PodcastFragmentBuilder extends FragmentBuilder<PodcastFragmentBuilder, PodcastListFragment> {

		@Override
		public PodcastListFragment build() {
			PodcastListFragment fragment = new PodcastFragment();
			fragment.setArguments(args);
			return fragment;
		}

		public PodcastFragmentBuilder withSectionModel(PodcastSectionModel sectionModel) {
			args.putSerializable("podcastSectionModel", sectionModel);
			return this;
		}

	}

	private void readArguments() {

		Bundle args = getArguments();
		if (args != null) {
			// If the arguments or the key are missing, sectionModel is left unchanged, so it stays
			// null unless restoreState sets it.
			if (args.containsKey("podcastSectionModel")) {
				sectionModel = (PodcastSectionModel) args.getSerializable("podcastSectionModel");
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same keys that restoreState reads. The container is saved too, so a recreated
		// fragment can show it without a new request.
		outState.putSerializable("podcastSectionModel", sectionModel);
		outState.putSerializable("mPodcastContainer", container);
	}

	private void restoreState(Bundle inState) {
		if (inState != null) {
			sectionModel = (PodcastSectionModel) inState.getSerializable("podcastSectionModel");
			container = (PodcastContainer) inState.getSerializable("mPodcastContainer");
		}
	}

	// Callbacks are forwarded to the UI thread.
	@Override
	public void onSuccess(final PodcastContainer container) {
		// loadContent calls onSuccess directly with a cached container. This override still posts
		// the call, so the list is filled on a later UI loop pass rather than during view setup.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				PodcastFragment.super.onSuccess(container);
			}
		}, 0L);
	}

	@Override
	public void onError() {
		// Failures caught in PodcastFactory call onError straight from the background fetch
		// thread; posting keeps the parent's view updates on the UI thread.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				PodcastFragment.super.onError();
			}
		}, 0L);
	}
}
