/*
 * Builds the VideoControllerView from the media_controller layout. The constructor registers the
 * view with its own notifier. onFinishInflate inflates once and triggers onViewChanged, which
 * binds the play/pause button, the seek bar and the two time labels, attaches their listeners and
 * then hides the controller. build is for code-created instances, where the framework does not
 * call onFinishInflate.
 */
package com.alravik.bonnie.card_front.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BonnieMediaController_
    extends VideoControllerView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation when onFinishInflate is called both by build and by the
     * framework.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public BonnieMediaController_(Context context) {
        super(context);
        init();
    }

    public BonnieMediaController_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public static VideoControllerView build(Context context) {
        BonnieMediaController_ builder_ = new BonnieMediaController_(context);
        builder_.onFinishInflate();
        return builder_;
    }

    @Override
    public void onFinishInflate() {
            if (!inflated) {
                inflated = true;
                inflate(getContext(), R.layout.media_controller, this);
                injector.notifyViewChanged(this);
            }
            super.onFinishInflate();
            return;
    }

    /**
     * Registers this view with its own notifier while keeping the previous notifier in place.
     */
    private void init() {
        // The static register call targets the current notifier, so injector is swapped in for it
        // and the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
	public <T extends View> T internalFindViewById(int res_id) {
        return findViewById(res_id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.playPauseButton = ((ImageButton) hasViews.internalFindViewById(R.id.btn_play_pause));
        this.progressBar = ((SeekBar) hasViews.internalFindViewById(R.id.player_seekbar));
        this.currentTimeView = ((TextView) hasViews.internalFindViewById(R.id.tv_current_time));
        this.totalTimeView = ((TextView) hasViews.internalFindViewById(R.id.tv_end_time));
        // Each listener is attached only if its view was found, so a layout without the button or
        // the seek bar just lacks that control.
        if (null!= playPauseButton) {
        	playPauseButton.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View view) {
        			BonnieMediaController_.this.onPlayPauseClick();
        		}
        	});
        }
        
        if (null!= progressBar) {
        	progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        		@Override
        		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        			// The fromUser flag is dropped, so progress set from code and progress dragged
        			// by the user reach the same handler.
        			BonnieMediaController_.this.onProgressChanged(seekBar, progress);
        		}

        		@Override
        		public void onStartTrackingTouch(SeekBar seekBar) {
        			BonnieMediaController_.this.keepVisible();
        		}

        		@Override
        		public void onStopTrackingTouch(SeekBar seekBar) {
        			// The seek itself is made once, on release, rather than on every progress step
        			// during the drag.
        			BonnieMediaController_.this.seekToProgress();
        		}
        	});
        }
        
        // Runs after the views and listeners are in place, so the controller starts hidden with
        // its controls already bound.
        hideImmediately();
    }
}
