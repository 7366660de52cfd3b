/*
 * Concrete row view that inflates podcast_list_item into itself and assigns the parent's child
 * views. The constructor registers this view with its own notifier and sets the config manager.
 * build then calls onFinishInflate, which inflates once and fires the notifier. The notifier's
 * onViewChanged call looks up the title, timestamp, thumbnail, playing marker and share button.
 */
package com.alravik.bonnie.podcast;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import de.hdodenhof.circleimageview.CircleImageView;

public final class PodcastItemViewImpl extends PodcastItemView implements HasViews, OnViewChangedListener {

	private boolean inflated = false;
	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

	public PodcastItemViewImpl(Context context) {
		super(context);
		injectViews();
	}

	/**
	 * The view is created in code rather than from XML, so onFinishInflate is called by hand to
	 * inflate and find the children.
	 */
	public static PodcastItemView build(Context context) {
		PodcastItemViewImpl instance = new PodcastItemViewImpl(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		// The flag stops a second onFinishInflate call, such as one from the framework, from
		// inflating the layout again and adding duplicate children.
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.podcast_list_item, this);
			injector.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void injectViews() {
		// Swapping the notifier only around registration ties this view's listener to its own
		// notifier, which onFinishInflate fires later.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		appConfig = ThreadedConfigManager.getInstance(getContext());
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(int viewId) {
		return (T) findViewById(viewId);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		titleView = (TextView) hasViews.internalFindViewById(R.id.tv_title);
		timestampView = (TextView) hasViews.internalFindViewById(R.id.tv_timestamp);
		thumbnailView = (CircleImageView) hasViews.internalFindViewById(R.id.iv_thumbnail);
		nowPlayingIndicator = hasViews.internalFindViewById(R.id.now_playing_indicator);
		View btn_shareView = hasViews.internalFindViewById(R.id.btn_share);
		// The share button is optional in the layout; without it, no click handler is set.
		if (btn_shareView != null) {
			btn_shareView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PodcastItemViewImpl.this.share();
				}
			});
		}
	}
}
