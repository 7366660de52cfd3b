/*
 * Drives the full video screen: it links the video view with its controls, plays pre-roll ads
 * through a VideoAdController, fills in the card's text and changes the layout with orientation
 * and control visibility. setUpPlayer is the single entry point that wires all of this and
 * requests ads. Ad pause and resume callbacks flip controllerVisible, which refreshLayout reads
 * when deciding whether the toolbar spacer is shown. The lifecycle methods pause and resume ads,
 * record the playback position and report the watched time to analytics when the fragment is
 * destroyed.
 */
package com.alravik.bonnie.card_front.video;

import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.cards.VideoCard;
import com.alravik.bonnie.models.config.Dfp;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.utils.AnalyticsTracker;
import com.alravik.bonnie.utils.AdobeAnalyticsTracker;
import com.alravik.bonnie.utils.DimensionUtils;
import com.alravik.dolly.Indy500.R;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

import java.io.Serializable;

import relative.time.text.format.TimeAgoFormatter;

/**
 * Base player screen. A subclass assigns every view field, videoCard, appConfig and
 * analyticsTracker before setUpPlayer runs. setUpPlayer reads all of them without null checks.
 */
@Instrumented
public class VideoPlayerFragment extends Fragment implements Serializable, TraceFieldInterface {

    VideoPlayerWithAdPlayback videoPlayer;

    VideoControllerView mediaController;

    BonnieVideoView videoView;

    FrameLayout adContainer;

    TextView headlineView;

    TextView bylineView;

    TextView timeAgoView;

    LinearLayout descriptionContainer;

    Space toolbarSpacer;

    VideoCard videoCard;

    ConfigManager appConfig;

    AdobeAnalyticsTracker analyticsTracker;

    /**
     * True while ad callbacks have paused content; in landscape it keeps the toolbar spacer
     * visible.
     */
    private boolean controllerVisible;
    /**
     * Stays null until setUpPlayer runs, which is why onResume and onPause check it.
     */
    protected VideoAdController adPlayer;

    private Trace trace;

    void setUpPlayer() {
        updateToolbarSpacerHeight();
        adPlayer = new VideoAdController(getActivity(), videoPlayer, getString(R.string.ad_ui_lang)) {
            @Override
            protected void onContentPauseRequested() {
                super.onContentPauseRequested();
                // While an ad pauses the content, the controls count as visible so the layout and
                // the action bar update accordingly; content resuming reverses this.
                onControllerVisibilityChanged(true);
            }

            @Override
            protected void onContentResumeRequested() {
                super.onContentResumeRequested();
                onControllerVisibilityChanged(false);
            }
        };
        mediaController.setMediaControllerListener(new VideoControllerView.VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                // Immersive mode is toggled only in landscape and only when the host is a
                // VideoActivity; showing the controls leaves immersive mode and hiding them enters
                // it.
                if (getActivity() instanceof VideoActivity && isLandscape()) {
                    VideoActivity activity = (VideoActivity) getActivity();
                    if (visible) {
                        activity.exitImmersiveMode();
                    } else {
                        activity.enterImmersiveMode();
                    }
                }
            }
        });
        // Linked in both directions: the view hosts the controller, and the controller drives the
        // view as its player.
        videoView.setMediaController(mediaController);
        mediaController.setMediaPlayer(videoView);
        // On each start it logs an event with the card's values and sends the card to the tracker.
        videoView.setVideoStartedListener(new VideoStartedListener() {
            @Override
            public void onVideoStarted() {
                AnalyticsTracker.logEventWithValues("Video Started", videoCard.getLocalyticsValues());
                analyticsTracker.trackCard(videoCard);
            }
        });
        bindCard(videoCard);
        adPlayer.setContentVideo(videoCard);

        if (videoCard.adsEnabled) {
            // Uses the default "preroll" position unless the card's section supplies one, and the
            // position is then resolved and turned into the ad request URL.
            String position = "preroll";
            SectionModel section = videoCard.getSection(appConfig);
            if (section != null) {
                //Override the default with section value if available.
                position = section.getAdPosition("preroll");
            }
            Dfp.Position adPosition = appConfig.getAdRequestBuilder().findPosition(position);

            String adUrl = appConfig.getAdRequestBuilder().buildAdRequestUrl(adPosition);
            adPlayer.setAdTagUrl(adUrl);
        } else {
            // A null tag URL is set when the card has ads disabled; requestAds below still runs in
            // both cases.
            adPlayer.setAdTagUrl(null);
        }

        adPlayer.requestAds();

        // Applies the orientation rules once the player exists.
        refreshLayout();
    }

    private void updateToolbarSpacerHeight() {
        int actionBarHeight = DimensionUtils.getActionBarHeight(getActivity(), true);
        int statusBarHeight = DimensionUtils.getStatusBarHeight(getActivity());
        ViewGroup.LayoutParams layoutParams = toolbarSpacer.getLayoutParams();
        // The spacer height is the sum of the two bars, for example 56 + 24 = 80 px, and the
        // params object is changed in place.
        layoutParams.height = actionBarHeight + statusBarHeight;
    }

    private void onControllerVisibilityChanged(boolean visible) {
        // Callbacks arriving while the fragment is detached are ignored, since refreshLayout and
        // getActivity need an attached host.
        if (isAdded()) {
            this.controllerVisible = visible;
            refreshLayout();
            if (getActivity() instanceof VideoActivity) {
                ((VideoActivity) getActivity()).updateActionBar();
            }
        }
    }

    @Override
    public void onResume() {
        if (adPlayer != null) {
            adPlayer.resumeAds();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (adPlayer != null) {
            adPlayer.pauseAds();
        }
        // Records the current playback position each time the fragment pauses.
        videoView.getAndUpdateCurrentTime();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (videoView != null) {
            // Duration and current position go to the completion tracker; this is skipped when the
            // view field is already null.
            int duration = videoView.getVideoDuration();
            int time = videoView.getAndUpdateCurrentTime();
            analyticsTracker.trackVideoCompletion(duration, time, videoCard);
        }
        if (mediaController != null) {
            // Detaches the visibility listener, which refers back to this fragment.
            mediaController.setMediaControllerListener(null);
        }
        super.onDestroy();
    }

    public void bindCard(VideoCard card) {
        headlineView.setText(card.headline);
        bylineView.setText(card.byline);
        TimeAgoFormatter timeAgo = new TimeAgoFormatter(getActivity());
        String timeAgoString = timeAgo.format(card.updated);
        timeAgoView.setText(timeAgoString);

        // An empty or null byline hides its view; otherwise the visibility set by the layout is
        // left as it is.
        if (TextUtils.isEmpty(card.byline)) {
            bylineView.setVisibility(View.GONE);
        }
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void refreshLayout() {
        updateLayoutForOrientation();
    }

    /**
     * Updates the layout based on the device's current orientation
     */
    private void updateLayoutForOrientation() {
        // Returns early when the view references are null, for example after onDestroyView.
        if (videoPlayer == null || descriptionContainer == null) {
            return;
        }
        descriptionContainer.setVisibility(isLandscape() ? View.GONE : View.VISIBLE);

        // The spacer is hidden only in landscape with the controls hidden; in portrait, or when
        // the controls are visible, it is shown.
        if (!controllerVisible && isLandscape()) {
            toolbarSpacer.setVisibility(View.GONE);
        } else {
            toolbarSpacer.setVisibility(View.VISIBLE);
        }

        // In landscape the controller is translucent, and in portrait it is opaque.
        videoView.getMediaController().setTranslucent(isLandscape());
    }

    public void saveCurrentPosition() {
        videoView.getAndUpdateCurrentTime();
    }

    public void onSystemUiVisibilityChanged(boolean isVisible) {
        Log.d("VideoPlayerFragment", "SystemUIVisibilityChanged. Visible: " + isVisible);
    }

    public boolean isControllerVisible() {
        return this.controllerVisible;
    }

    @Override
    public void _nr_setTrace(Trace trace) {
        this.trace = trace;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports the fragment's start and stop to the application state monitor, mirroring the
        // activity callbacks.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
