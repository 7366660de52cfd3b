/*
 * A VideoView that tracks its own playback state and reports each change to every registered
 * PlaybackStateListener, while handing controller show and hide to an attached
 * VideoControllerView. start, pause, stopPlayback and the private completion and error listeners
 * move playbackState among STOPPED, PAUSED and PLAYING. start reports onPlay when coming from
 * STOPPED and onResume when coming from PAUSED, and it calls the single VideoStartedListener only
 * in the STOPPED case. Because both listener setters throw, outside code cannot replace the
 * completion or error handling.
 */
package com.alravik.bonnie.card_front.video;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

public class BonnieVideoView extends VideoView implements VideoPlayerControl {
    private enum PlaybackState {
        STOPPED, PAUSED, PLAYING;
    }

    private int lastPosition = 0;
    /**
     * Taken in start, so getVideoDuration returns 0 before the first start. VideoView returns -1
     * when the player is not prepared, so a start made too early stores -1.
     */
    private int duration;

    public BonnieVideoView(Context context)
    {
        super(context);
        setupListeners();
    }

    public BonnieVideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setupListeners();
    }

    public BonnieVideoView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setupListeners();
    }

    private PlaybackState playbackState;
    /**
     * setStateListener only appends, so registering the same listener twice makes it receive each
     * event twice.
     */
    private final List<PlaybackStateListener> listeners = new ArrayList<>(1);
    private VideoStartedListener videoStartedListener;

    private void setupListeners()
    {
        // Skipped in the layout editor preview, where no playback takes place.
        if (!isInEditMode()) {
            playbackState = PlaybackState.STOPPED;

            // Goes through super because this class's own setters throw.
            super.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer)
                    {
                        BonnieVideoView.this.hideController();
                        // After completion the player is reset and given the surface holder again.
                        // prepare then shows the controller, and the state drops to STOPPED so the
                        // next start reports onPlay rather than onResume.
                        mediaPlayer.reset();
                        mediaPlayer.setDisplay(getHolder());
                        BonnieVideoView.this.prepare();
                        playbackState = PlaybackState.STOPPED;
                        for (final PlaybackStateListener listener : listeners) {
                            listener.onEnded();
                        }
                    }
                });
            super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    playbackState = PlaybackState.STOPPED;
                    for (final PlaybackStateListener listener : listeners) {
                        listener.onError();
                    }
                    // Returning true marks the error as handled, so VideoView shows no error
                    // dialog and the completion listener is not called.
                    return true;
                }
            });
        }
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l)
    {
        throw new UnsupportedOperationException();
    }

	@Override
	public void setOnErrorListener(MediaPlayer.OnErrorListener l)
	{
        throw new UnsupportedOperationException();
	}

    @Override
    public void play()
    {
        start();
    }

    @Override
    public void start()
    {
        super.start();
        // The switch reads the state from before this call. After a pause, listeners get onResume
        // and the started listener stays quiet; a start while already PLAYING notifies no one.
        switch (playbackState) {
            case STOPPED:
                for (final PlaybackStateListener listener : listeners) {
                    listener.onPlay();
                }
                if (videoStartedListener != null) {
                    videoStartedListener.onVideoStarted();
                }
                break;
            case PAUSED:
                for (final PlaybackStateListener listener : listeners) {
                    listener.onResume();
                }
                break;
        }
        playbackState = PlaybackState.PLAYING;
        duration = getDuration();
    }

    @Override
    public void pause()
    {
        super.pause();
        playbackState = PlaybackState.PAUSED;
        for (final PlaybackStateListener listener : listeners) {
            listener.onPause();
        }
    }

    @Override
    public void stopPlayback()
    {
        super.stopPlayback();
        // No listener is told about the stop. Only the state changes, so the next start counts as
        // a fresh play.
        playbackState = PlaybackState.STOPPED;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        Log.d("BonnieVideoView", "onConfigurationChanged()");
        // Makes the surface follow the new layout size after a configuration change such as a
        // rotation.
        getHolder().setSizeFromLayout();
    }

    private VideoControllerView mediaController;
    /**
     * Set the view that acts as the media controller for this view.
     */
    public void setMediaController(VideoControllerView controller) {
        mediaController = controller;
    }

    /**
     * Get the current view that acts as the media controller for this view.
     */
    public VideoControllerView getMediaController() {
        return mediaController;
    }

    @Override
    public void hideController()
    {
        mediaController.hide();
    }

    @Override
    public void prepare()
    {
        mediaController.showDefaultTimeout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch toggles the controller. Returning false means the view does not consume the
        // down event, so it gets no further events from that gesture.
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.showDefaultTimeout();
        }
        return false;
    }

    public void setVideoStartedListener(VideoStartedListener listener) {
        videoStartedListener = listener;
    }

    @Override
    public void setStateListener(PlaybackStateListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Returns the current position, falling back to the last non-zero position seen.
     */
    public int getAndUpdateCurrentTime() {
        // For example, a reading of 5000 is stored and returned; a later reading of 0 still
        // returns 5000.
        final int position = getCurrentPosition();
        if (position != 0) {
            lastPosition = position;
        }
        return lastPosition;
    }

    public int getVideoDuration() {
        return duration;
    }
}
