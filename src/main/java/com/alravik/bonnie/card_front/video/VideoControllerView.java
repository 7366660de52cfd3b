/*
 * Draws the play/pause button, seek bar and time labels for a MediaPlayerControl and hides itself
 * after a delay. Every show goes through showForTimeout, which makes the view visible, refreshes
 * the controls, starts the SHOW_PROGRESS refresh loop and schedules a FADE_OUT message.
 * MessageHandler runs both messages on the view's thread. The loop re-posts itself every 500 ms
 * until hide or keepVisible removes it. Touch, trackball and key input each reset the fade timer,
 * and the VisibilityListener hears about every show and hide.
 */
package com.alravik.bonnie.card_front.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alravik.bonnie.utils.FormatUtils;
import com.alravik.dolly.Indy500.R;

import java.lang.ref.WeakReference;

/**
 * A view containing a play/pause button, a progress slider and time labels for a MediaPlayer.
 * It takes care of synchronizing the controls with the state of the MediaPlayer and hides
 * itself after a timeout.
 */
public class VideoControllerView extends FrameLayout {
  /**
   * Milliseconds the controls stay up after the last interaction before FADE_OUT hides them.
   */
  private static final int sDefaultTimeout = 3000;
  private static final int FADE_OUT = 1;
  private static final int SHOW_PROGRESS = 2;

  SeekBar progressBar;
  TextView totalTimeView;
  TextView currentTimeView;
  ImageButton playPauseButton;

  private Handler handler = new MessageHandler(this);
  private MediaController.MediaPlayerControl player;
  private VisibilityListener visibilityListener;

  public VideoControllerView(Context context) {
    super(context);
  }

  public VideoControllerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  void hideImmediately() {
    setVisibility(GONE);
  }

  void onPlayPauseClick() {
    togglePlayPause();
    showForTimeout(sDefaultTimeout);
  }

  /**
   * Set the MediaPlayer to control
   *
   * @param player the MediaPlayer that this view should control.
   */
  public void setMediaPlayer(MediaController.MediaPlayerControl player) {
    this.player = player;
    updatePlaybackState();
  }

  public void setTranslucent(boolean translucent) {
    if (translucent) {
      setBackgroundResource(R.drawable.bottom_translucent_shadow_bg);
    } else {
      setBackgroundColor(Color.parseColor("#CC000000"));
    }
  }

  public void showDefaultTimeout() {
    showForTimeout(sDefaultTimeout);
  }

  /**
   * A timeout of 0 schedules no fade and also leaves any fade that is already pending in place.
   * Any other value replaces the pending fade with a new one.
   */
  public void showForTimeout(int timeout) {
    if (!isShowing()) {
      updatePlaybackState();
      if (playPauseButton != null) {
        playPauseButton.requestFocus();
      }
      setVisibility(VISIBLE);
    }
    updatePlaybackState();
    handler.sendEmptyMessage(SHOW_PROGRESS);

    Message msg = handler.obtainMessage(FADE_OUT);
    if (timeout != 0) {
      handler.removeMessages(FADE_OUT);
      handler.sendMessageDelayed(msg, timeout);
    }

    if (null != visibilityListener)
      visibilityListener.onVisibilityChanged(true);
  }

  public boolean isShowing() {
    return getVisibility() == VISIBLE;
  }

  public void hide() {
    try {
      setVisibility(GONE);

      handler.removeMessages(SHOW_PROGRESS);
    } catch (IllegalArgumentException ex) {
      Log.w("MediaController", "already removed");
    }
    if (null != visibilityListener)
      visibilityListener.onVisibilityChanged(false);
  }

  /**
   * The player reports milliseconds, while the bar and labels work in whole seconds. For example,
   * a duration of 125000 ms and a position of 61500 ms give a max of 125 and a progress of 61.
   */
  private void updatePlaybackState() {
    // Skipped while the thumb is pressed, so a periodic refresh does not pull the thumb away from
    // where the user is dragging it.
    if (player == null || isUserSeeking()) return;

    int durationSeconds = player.getDuration() / 1000;
    int positionSeconds = player.getCurrentPosition() / 1000;
    int bufferedSeconds;

    // This might happen at the end
    if (positionSeconds >= 0) {
      progressBar.setProgress(positionSeconds);
      currentTimeView.setText(FormatUtils.formatDuration(positionSeconds));
    }
    if (durationSeconds >= 0) {
      progressBar.setMax(durationSeconds);
      totalTimeView.setText(FormatUtils.formatDuration(durationSeconds));
    }
    if (player.getBufferPercentage() >= 0) {
      // The buffer percentage is 0-100, the progress bar's max is the duration in seconds
      bufferedSeconds = durationSeconds * player.getBufferPercentage() / 100;
      progressBar.setSecondaryProgress(bufferedSeconds);
    }

    if (player.isPlaying()) {
      playPauseButton.setImageResource(R.drawable.ic_pause_white_36dp);
    } else {
      playPauseButton.setImageResource(R.drawable.ic_play_arrow_white_36dp);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    showForTimeout(sDefaultTimeout);
    return true;
  }

  @Override
  public boolean onTrackballEvent(MotionEvent ev) {
    showForTimeout(sDefaultTimeout);
    return false;
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    if (player == null) return true;

    int keyCode = event.getKeyCode();
    // Auto-repeat events and key-ups fail this check, so holding a key toggles playback only once.
    final boolean uniqueDown = event.getRepeatCount() == 0
        && event.getAction() == KeyEvent.ACTION_DOWN;
    if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
        || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
        || keyCode == KeyEvent.KEYCODE_SPACE) {
      if (uniqueDown) {
        togglePlayPause();
        showForTimeout(sDefaultTimeout);
        if (playPauseButton != null) {
          playPauseButton.requestFocus();
        }
      }
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
      if (uniqueDown && !player.isPlaying()) {
        player.start();
        updatePlaybackState();
        showForTimeout(sDefaultTimeout);
      }
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
        || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
      if (uniqueDown && player.isPlaying()) {
        player.pause();
        updatePlaybackState();
        showForTimeout(sDefaultTimeout);
      }
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
        || keyCode == KeyEvent.KEYCODE_VOLUME_UP
        || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
      // don't show the controls for volume adjustment
      return super.dispatchKeyEvent(event);
    } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
      if (uniqueDown) {
        hide();
      }
      return true;
    }

    // Any other key keeps the controls visible for the default timeout before normal dispatch
    // runs.
    showForTimeout(sDefaultTimeout);
    return super.dispatchKeyEvent(event);
  }

  private void togglePlayPause() {
    if (player == null) return;

    if (player.isPlaying()) {
      player.pause();
    } else {
      player.start();
    }
    updatePlaybackState();
  }

  /**
   * Called while the bar is dragged, so only the time label follows the thumb. The player seeks
   * only in seekToProgress.
   */
  void onProgressChanged(SeekBar bar, int progress) {
    currentTimeView.setText(FormatUtils.formatDuration(progress));
  }

  /**
   * Schedules the fade one hour (3600000 ms) out and stops the refresh loop, so the controls stay
   * put and stop updating.
   */
  void keepVisible() {
    showForTimeout(3600000);
    handler.removeMessages(SHOW_PROGRESS);
  }

  void seekToProgress() {
    // The bar holds seconds, so a progress of 42 seeks to 42000 ms.
    player.seekTo(progressBar.getProgress() * 1000);
    showForTimeout(sDefaultTimeout);

    // Ensure that progress keeps being updated after the seek.
    handler.sendEmptyMessage(SHOW_PROGRESS);
  }

  @Override
  public void setEnabled(boolean enabled) {
    if (playPauseButton != null) {
      playPauseButton.setEnabled(enabled);
    }
    if (progressBar != null) {
      progressBar.setEnabled(enabled);
    }
    super.setEnabled(enabled);
  }

  private boolean isUserSeeking() {
    return progressBar != null && progressBar.isPressed();
  }

  public void setMediaControllerListener(VisibilityListener visibilityListener) {
    this.visibilityListener = visibilityListener;
  }

  /**
   * A listener to know when the controller is hiding/showing
   */
  public interface VisibilityListener {
    void onVisibilityChanged(boolean isShowing);
  }

  /**
   * Holds the view weakly so that pending delayed messages do not keep a detached view alive.
   */
  private static class MessageHandler extends Handler {
    private final WeakReference<VideoControllerView> controllerRef;

    MessageHandler(VideoControllerView controller) {
      this.controllerRef = new WeakReference<>(controller);
    }

    @Override
    public void handleMessage(Message msg) {
      VideoControllerView controller = controllerRef.get();

      // Because Handlers can be called after the activity is killed
      // need to check if controller still exists
      if (controller != null) {
        // With no player attached, the message is dropped and not re-posted, which also ends the
        // refresh loop.
        if (controller.player == null)
          return;

        switch (msg.what) {
          case FADE_OUT:
            controller.hide();
            break;
          case SHOW_PROGRESS:
            controller.updatePlaybackState();
            // Re-posting itself makes the refresh repeat every 500 ms until SHOW_PROGRESS messages
            // are removed.
            msg = obtainMessage(SHOW_PROGRESS);
            sendMessageDelayed(msg, 500);
            break;
        }
      }
    }
  }
}
