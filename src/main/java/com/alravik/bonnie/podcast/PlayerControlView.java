/*
 * Compact player bar that mirrors playback progress and sends control requests to PodcastService.
 * It listens on the default EventBus only while attached to a window. Each PlaybackEvent updates
 * the seek bar, the play/pause icon and the shown item, and a STOPPED event hides the bar. The
 * last seen state decides whether togglePlayPause asks for pause or play. Seek, play, pause and
 * stop all go out as action intents started on the service. The child view fields must be assigned
 * before events arrive, because onEvent uses them without null checks.
 */
package com.alravik.bonnie.podcast;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.PodcastItem;
import com.alravik.bonnie.utils.FormatUtils;
import com.alravik.dolly.Indy500.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Date;

public class PlayerControlView extends RelativeLayout {

    TextView titleView;
    TextView durationView;
    TextView positionView;
    SeekBar seekBar;
    ImageButton playButton;
    ImageButton actionButton;
    ConfigManager appConfig;
    private PlaybackState state;
    private PodcastItem item;

    public PlayerControlView(Context context) {
        super(context);
    }

    public PlayerControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fills the bar with a made-up item only in the layout editor, so previews show content; at
     * runtime it does nothing.
     */
    void showSample() {
        if (isInEditMode()) {
            PodcastItem sample;
            sample = new PodcastItem();
            sample.thumbnail = "http://i.imgur.com/BT7Zwqw.jpg";
            sample.title = "Sample podcast item";
            sample.duration = "30:00";
            sample.published = new Date();
            showItem(sample);
        }
    }

    /**
     * Both labels use the seek bar's own units: the current progress, and the maximum taken from
     * the last event.
     */
    void updateTimes(SeekBar seekBar, int progress) {
        positionView.setText(FormatUtils.formatDuration(progress));
        durationView.setText(FormatUtils.formatDuration(seekBar.getMax()));
    }

    void seekTo(SeekBar seekBar) {
        Intent seek = new Intent(getContext(), PodcastService.class);
        seek.setAction("com.alravik.bonnie.SEEK");
        // The cast to long happens before multiplying, so a progress of 90 goes out as 90000 and
        // large progress values cannot overflow int.
        seek.putExtra("seek_pos", ((long) seekBar.getProgress()) * 1000);
        getContext().startService(seek);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(PlaybackEvent event) {
        state = event.state;

        // While the user holds the thumb the bar is left alone, so incoming events do not pull it
        // away from the finger.
        if (!seekBar.isPressed()) {
            // Negative values from the event are clamped to zero. The maximum comes first, as the
            // progress is clamped to it.
            seekBar.setMax(Math.max(0, event.duration));
            seekBar.setProgress(Math.max(0, event.position));
        }

        switch (event.state) {
            case PLAYING:
                playButton.setImageResource(R.drawable.ic_pause_white_24dp);
                break;
            case STOPPED:
                // Forgetting the item means the next non-stopped event that carries an item shows
                // it again, even if it is the same one.
                item = null;
                setVisibility(GONE);
                break;
            default:
                playButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                break;
        }

        if (event.state != PlaybackState.STOPPED) {
            // References are compared, not contents, so a new but equal item object still redraws
            // the title.
            if (event.item != null && event.item != item) {
                this.item = event.item;
                showItem(event.item);
            }
        }
    }

    /**
     * Runs after onEvent has stored the new state, so the icon chosen here agrees with the switch
     * there. The title is marked selected, which TextView needs for marquee scrolling.
     */
    private void showItem(PodcastItem item) {
        titleView.setText(item.title);
        titleView.setSelected(true);
        playButton.setImageResource(state == PlaybackState.PLAYING
                ? R.drawable.ic_pause_white_24dp : R.drawable.ic_play_arrow_white_24dp);
        setVisibility(VISIBLE);
    }

    void togglePlayPause() {
        Intent makePlayPause = new Intent(getContext(), PodcastService.class);
        // Any state other than PLAYING sends PLAY, including null before the first event.
        if (state == PlaybackState.PLAYING) {
            makePlayPause.setAction("com.alravik.bonnie.PAUSE");
        } else {
            makePlayPause.setAction("com.alravik.bonnie.PLAY");
        }
        getContext().startService(makePlayPause);
    }

    void stopPlayback() {
        Intent stopService = new Intent(getContext(), PodcastService.class);
        stopService.setAction("com.alravik.bonnie.STOP");
        getContext().startService(stopService);
    }
}
