/*
 * Hosts the full-screen video player by wiring the base player fragment to the AndroidAnnotations
 * view-binding hooks. In onCreate it swaps in its own change notifier, registers itself, reads the
 * card argument and fetches the config and analytics singletons before the base class runs.
 * onCreateView inflates the player layout, and onViewCreated fires the notifier so onViewChanged
 * can look up every view and then call setUpPlayer. onDestroyView drops all view references, and
 * the nested Builder is how callers create the fragment with a card in its arguments bundle.
 */
package com.alravik.bonnie.card_front.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.models.cards.VideoCard;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;
import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Concrete player fragment that inflates the player layout, binds its views and injects its dependencies.
 */
public final class FullVideoPlayerFragment extends VideoPlayerFragment implements HasViews, OnViewChangedListener {

    /**
     * Root view returned by onCreateView; view lookups resolve against it and it is cleared again
     * in onDestroyView.
     */
    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped only for the length of this call, so the registration
        // inside init lands on this fragment's own notifier rather than on whatever was active
        // before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // Runs before super.onCreate, so the card, config and tracker are already set when the
        // base lifecycle starts.
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back so registrations made elsewhere after this point are not
        // routed to this fragment.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null when no view exists, that is before onCreateView or after onDestroyView, so
        // every field bound from it is then null too.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The player layout is inflated only when the superclass supplies no view of its own.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_video_player, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // The fields below hold views of the discarded hierarchy; clearing them lets that
        // hierarchy be collected while the fragment instance lives on.
        super.onDestroyView();
        contentView = null;
        mediaController = null;
        adContainer = null;
        videoView = null;
        headlineView = null;
        bylineView = null;
        timeAgoView = null;
        descriptionContainer = null;
        videoPlayer = null;
        toolbarSpacer = null;
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments();
        appConfig = ThreadedConfigManager.getInstance(getActivity());
        analyticsTracker = AsyncAnalyticsTracker.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment, which binds the views and starts the player
        // once the view tree exists.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    public static FullVideoPlayerFragment.Builder builder() {
        return new FullVideoPlayerFragment.Builder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mediaController = (VideoControllerView) hasViews.internalFindViewById(R.id.media_controller);
        adContainer = (FrameLayout) hasViews.internalFindViewById(R.id.adUiContainer);
        videoView = (BonnieVideoView) hasViews.internalFindViewById(R.id.video_view);
        headlineView = (TextView) hasViews.internalFindViewById(R.id.tv_headline);
        bylineView = (TextView) hasViews.internalFindViewById(R.id.tv_byline);
        timeAgoView = (TextView) hasViews.internalFindViewById(R.id.tv_timeago);
        descriptionContainer = (LinearLayout) hasViews.internalFindViewById(R.id.description_container);
        videoPlayer = (VideoPlayerWithAdPlayback) hasViews.internalFindViewById(R.id.videoPlayerWithAdPlayback);
        toolbarSpacer = (Space) hasViews.internalFindViewById(R.id.toolbar_spacer);
        // Called last because setUpPlayer reads every field assigned just above.
        setUpPlayer();
    }

    private void injectFragmentArguments() {
        Bundle arguments = getArguments();
        // Without the key the field keeps its current value, which is null for a fresh instance.
        if (arguments != null && arguments.containsKey("videoCard")) {
            videoCard = (VideoCard) arguments.getSerializable("videoCard");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up button records the current playback time and is reported as handled; any
                // other item goes to the superclass.
                saveCurrentPosition();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Callers chain videoCard(...) and then build(), which hands back the fragment typed as its
     * base class with the collected arguments attached.
     */
    public static class Builder extends FragmentBuilder<FullVideoPlayerFragment.Builder, VideoPlayerFragment> {

        public VideoPlayerFragment build() {
            FullVideoPlayerFragment fragment = new FullVideoPlayerFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public FullVideoPlayerFragment.Builder videoCard(VideoCard videoCard) {
            // Uses the same "videoCard" key that injectFragmentArguments reads back.
            args.putSerializable("videoCard", videoCard);
            return this;
        }
    }

}
