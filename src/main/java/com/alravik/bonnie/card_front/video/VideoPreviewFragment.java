/*
 * Base preview fragment that fills in a video card's views and opens the full video screen for
 * that card. bindCard expects the subclass to have already assigned videoCard and every view
 * field, because it reads them without null checks.
 */
package com.alravik.bonnie.card_front.video;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alravik.bonnie.models.cards.VideoCard;
import com.alravik.dolly.Indy500.R;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

import java.io.Serializable;

import relative.time.text.format.TimeAgoFormatter;

@Instrumented
public class VideoPreviewFragment extends Fragment implements Serializable, TraceFieldInterface {

    VideoCard videoCard;

    ImageView thumbnailView;

    TextView headlineView;

    TextView bylineView;

    TextView timeAgoView;

    View videoContainer;

    private Trace trace;

    void bindCard() {
        // Sets a white background on the container, then writes the card's text into the views and
        // loads its thumbnail.
        videoContainer.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));

        headlineView.setText(videoCard.headline);
        bylineView.setText(videoCard.byline);
        TimeAgoFormatter timeAgo = new TimeAgoFormatter(getActivity());
        String timeAgoString = timeAgo.format(videoCard.updated);
        timeAgoView.setText(timeAgoString);

        // An empty or null byline hides its view.
        if (TextUtils.isEmpty(videoCard.byline)) {
            bylineView.setVisibility(View.GONE);
        }

        // Loads the 16:9 crop asynchronously into the thumbnail, and Glide ties the request to
        // this fragment's lifecycle.
        Glide.with(this)
                .load(videoCard.crops.image_16x9)
                .into(thumbnailView);
    }

    void openVideoActivity() {
        // Starts the video screen with the current card as an intent extra.
        VideoActivity_.intentBuilderFromFragment(this)
                .withVideoCard(videoCard)
                .start();
    }

    @Override
    public void _nr_setTrace(Trace trace) {
        this.trace = trace;
    }

    @Override
    public void onStart() {
        super.onStart();

        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        // Reports the stop to the application state monitor after the superclass has stopped.
        super.onStop();ApplicationStateMonitor.getInstance().activityStopped();
    }

}
