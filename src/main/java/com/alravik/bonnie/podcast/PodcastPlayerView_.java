/*
 * Podcast player control that inflates its own layout and binds it to the fields of
 * PlayerControlView. Construction sets appConfig. onFinishInflate inflates podcast_player into
 * this view once and notifies annotationHelper, which calls onViewChanged. That looks up the seek
 * bar, texts and buttons, attaches listeners that forward to the base methods, and calls
 * showSample. build creates the view from code, where the system does not call onFinishInflate.
 */
package com.alravik.bonnie.podcast;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PodcastPlayerView_
    extends PlayerControlView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes inflation happen once even if onFinishInflate is called again.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    /**
     * Runs from both constructors, so appConfig is set before the layout is inflated and bound.
     */
    private void initBindings() {
        OnViewChangedNotifier oldHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appConfig = ThreadedConfigManager.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(oldHelper);
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // Attaching to this view makes the layout's views descendants of the player, so
            // findViewById finds them.
            inflate(getContext(), R.layout.podcast_player, this);
            annotationHelper.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static PlayerControlView build(Context context) {
        PodcastPlayerView_ instance = new PodcastPlayerView_(context);
        // A view created in code is not inflated from XML, so onFinishInflate is called here to
        // build and bind the layout.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        seekBar = ((SeekBar) viewFinder.internalFindViewById(R.id.player_seekbar));
        titleView = ((TextView) viewFinder.internalFindViewById(R.id.player_title));
        durationView = ((TextView) viewFinder.internalFindViewById(R.id.player_duration));
        positionView = ((TextView) viewFinder.internalFindViewById(R.id.player_current_time));
        playButton = ((ImageButton) viewFinder.internalFindViewById(R.id.btn_play_pause));
        actionButton = ((ImageButton) viewFinder.internalFindViewById(R.id.iv_close));
        // Any of these views may be missing from the layout; a missing one just gets no listener.
        if (playButton!= null) {
            playButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PodcastPlayerView_.this.togglePlayPause();
                }

            }
            );
        }
        if (actionButton!= null) {
            actionButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PodcastPlayerView_.this.stopPlayback();
                }

            }
            );
        }
        if (seekBar!= null) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Seeks only when the user lets go of the thumb, not on every drag step.
                    PodcastPlayerView_.this.seekTo(seekBar);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Runs on every progress change, by the user or by code, so the time labels
                    // follow the thumb while dragging.
                    PodcastPlayerView_.this.updateTimes(seekBar, progress);
                }

            }
            );
        }
        showSample();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public PodcastPlayerView_(Context context) {
        super(context);
        initBindings();
    }

    public PodcastPlayerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBindings();
    }

}
