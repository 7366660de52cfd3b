/*
 * Bound and started service that plays one PlaybackQueue item at a time with MediaPlayer and
 * mirrors its state to a media notification and EventBus. Intents with PLAY, PAUSE, STOP, SEEK or
 * NOTIFY reach onStartCommand, which lazily builds the notification, media session and player. It
 * then forwards each action to the session's transport controls, so MediaCallback does the work.
 * Every state change goes through setPlaybackState, which posts a PlaybackEvent and updates or
 * cancels notification 1, while a handler loop refreshes both every half second during play.
 * Unbinding, destruction or the end of the item release the player, audio focus and Wi-Fi lock.
 */
package com.alravik.bonnie.podcast;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.app.NotificationCompat;
import android.util.Log;

import com.alravik.bonnie.BonnieActivity_;
import com.alravik.bonnie.models.PodcastItem;
import com.alravik.bonnie.utils.FormatUtils;
import com.alravik.dolly.Indy500.R;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

public class PodcastService extends Service implements AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    private final IBinder binder = new LocalBinder();
    private MediaPlayer mediaPlayer;
    /**
     * Set when a new item is picked; the next onPlay prepares it from scratch instead of resuming.
     */
    private boolean pendingLoad;
    private WifiManager.WifiLock wifiLock;

    private Handler handler = new Handler();
    /**
     * True while a progress loop is posted, so a second onPlay does not start a parallel loop.
     */
    private boolean updateScheduled;

    private MediaSessionCompat mediaSession;
    private MediaControllerCompat mediaController;
    private AudioManager audioManager;
    private NotificationCompat.MediaStyle mediaStyle;
    private NotificationManagerCompat notificationManager;
    private android.support.v4.app.NotificationCompat.Action playAction;
    private android.support.v4.app.NotificationCompat.Action pauseAction;
    private Bitmap largeIcon;
    private PendingIntent deleteIntent;
    private PendingIntent contentIntent;

    private PodcastItem currentItem;
    /**
     * Read by the position, duration and notification code to decide what the player may be asked.
     */
    private PlaybackState playbackState = PlaybackState.STOPPED;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (notificationManager == null) {
            initNotification();
        }
        if (mediaSession == null) {
            initMediaSession();
        }
        if (mediaPlayer == null) {
            initMediaPlayer();
        }
        handleAction(intent);
        // The base Service result asks the system to restart the service if it is killed; a
        // restart may deliver a null intent, which handleAction ignores.
        return super.onStartCommand(intent, flags, startId);
    }

    private void initNotification() {
        notificationManager = NotificationManagerCompat.from(this);
        // Each action sends its intent back to this service, where handleAction turns it into a
        // transport control.
        playAction = createAction(R.drawable.ic_play_arrow_white_48dp, "Play", "com.alravik.bonnie.PLAY");
        pauseAction = createAction(R.drawable.ic_pause_white_48dp, "Pause", "com.alravik.bonnie.PAUSE");
        largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        mediaStyle = new NotificationCompat.MediaStyle();

        Intent intent = new Intent(this, BonnieActivity_.class);
        intent.putExtra("launch_loader", "PodcastLoader");

        Intent stopIntent = new Intent(this, PodcastService.class);
        stopIntent.setAction("com.alravik.bonnie.STOP");

        // Tapping the notification opens the main activity with the launch_loader extra set.
        contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Swiping the notification away sends a STOP action to this service.
        deleteIntent = PendingIntent.getService(this, 1, stopIntent, 0);
    }

    private void initMediaSession() {
        // Hardware media buttons reach MediaButtonReceiver through this broadcast intent.
        PendingIntent mbrIntent = PendingIntent.getBroadcast(this, 99,
                new Intent(Intent.ACTION_MEDIA_BUTTON), PendingIntent.FLAG_UPDATE_CURRENT);
        ComponentName receiverName = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
        mediaSession = new MediaSessionCompat(this, "Dolly Media Session", receiverName, mbrIntent);
        mediaSession.setCallback(new MediaCallback());
        // Lets the session receive media button and transport control events on platforms that
        // need these flags.
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        // handleAction drives playback through this controller, so every command lands in
        // MediaCallback.
        mediaController = mediaSession.getController();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        wifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "wifi_lock");
        // The lock is acquired on several paths but released once, so it must not count acquisitions
        wifiLock.setReferenceCounted(false);
    }

    private void initMediaPlayer() {
        Log.d("PodcastService", "Initializing the MediaPlayer");
        mediaPlayer = new MediaPlayer();
        // A partial wake lock keeps the CPU running during playback with the screen off, and it
        // needs the WAKE_LOCK permission.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
    }

    private void prepareMediaPlayer() {
        try {
            // reset returns a player in any state to idle, which setDataSource requires, so an
            // earlier item can be replaced.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(currentItem.url);
            wifiLock.acquire();
            // Preparation is asynchronous, and onPrepared starts playback and moves the state from
            // BUFFERING to PLAYING.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing will play: the buffering state ends, and with it the progress loop and the
            // notification, as after a stream error
            setPlaybackState(PlaybackState.STOPPED);
        }
    }

    // Refreshes progress and the notification every 500 ms while playing or buffering
    private synchronized void scheduleProgressUpdates() {
        if (!updateScheduled) {
            updateScheduled = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The player may have been released by a focus loss while the loop was
                    // pending.
                    if (mediaPlayer != null) {
                        broadcastProgress();
                    }
                    if (playbackState == PlaybackState.PLAYING ||
                            playbackState == PlaybackState.BUFFERING) {
                        // Id 1 is used everywhere, so this replaces the same notification rather
                        // than adding new ones.
                        notificationManager.notify(1, buildNotification());
                        handler.postDelayed(this, 500);
                    } else {
                        // Clearing the flag lets the next onPlay start a new loop; the loop ends
                        // within 500 ms of a pause, stop or error.
                        updateScheduled = false;
                    }
                }
            });
        }
    }

    private void broadcastProgress() {
        // The event is only built when someone listens.
        if (EventBus.getDefault().hasSubscriberForEvent(PlaybackEvent.class)) {
            EventBus.getDefault().post(new PlaybackEvent(
                    currentItem, getCurrentPositionSeconds(), getDurationSeconds(), playbackState));
        }
    }

    private int getCurrentPositionSeconds() {
        // Only a prepared player is asked for its position, so buffering, stopped or error states
        // give 0; for example 65,400 ms gives 65.
        return playbackState == PlaybackState.PLAYING || playbackState == PlaybackState.PAUSED ?
                mediaPlayer.getCurrentPosition() / 1000 : 0;
    }

    /**
     * The same rule applies, and integer division truncates, so 125,999 ms reports 125 seconds.
     */
    private int getDurationSeconds() {
        return playbackState == PlaybackState.PLAYING || playbackState == PlaybackState.PAUSED ?
                mediaPlayer.getDuration() / 1000 : 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void setPlaybackState(PlaybackState state) {
        playbackState = state;
        // Listeners hear of every state change at once, not only on the next loop tick.
        broadcastProgress();

        if (notificationManager == null) {
            initNotification();
        }
        // STOPPED removes the notification; every other state rebuilds it, unless no item is set
        // yet.
        if (playbackState == PlaybackState.STOPPED) {
            notificationManager.cancel(1);
        } else {
            Notification notification = buildNotification();
            if (notification != null) {
                notificationManager.notify(1, notification);
            }
        }

    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        setPlaybackState(PlaybackState.PLAYING);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.e("PodcastService", "There was an error playing the podcast, what: " + what + " extra: " + extra);
        setPlaybackState(PlaybackState.ERROR);
        // Returning false lets MediaPlayer go on to onCompletion, which releases the player.
        return false;
    }

    @Override
    public void onAudioFocusChange(int focusState) {
        switch (focusState) {
            // Regaining focus restores full volume, and it resumes play if the state was anything
            // but PLAYING.
            case AudioManager.AUDIOFOCUS_GAIN:
                if (mediaPlayer == null) {
                    initMediaPlayer();
                }
                if (playbackState != PlaybackState.PLAYING) {
                    setPlaybackState(PlaybackState.PLAYING);
                    mediaPlayer.start();
                }
                mediaPlayer.setVolume(1.0f, 1.0f);
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Ducking lowers the volume to a tenth rather than pausing.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.setVolume(0.1f, 0.1f);
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                setPlaybackState(PlaybackState.PAUSED);
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                setPlaybackState(PlaybackState.STOPPED);
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                // A permanent loss releases the player, and the next focus gain creates a new one.
                mediaPlayer.release();
                mediaPlayer = null;
                break;
        }
    }

    @SuppressLint("InlinedApi")
    private Notification buildNotification() {
        if (currentItem == null) {
            return null;
        }
        // Swipe-to-dismiss is allowed only while paused, since every other state marks the
        // notification ongoing.
        android.support.v4.app.NotificationCompat.Builder builder =
                new android.support.v4.app.NotificationCompat.Builder(this)
                .setContentIntent(contentIntent)
                .setDeleteIntent(deleteIntent)
                .setSmallIcon(R.drawable.ic_play_arrow_white_24dp)
                .setLargeIcon(largeIcon)
                .setOngoing(playbackState != PlaybackState.PAUSED)
                .setShowWhen(false)
                .setContentTitle(currentItem.title)
                .setStyle(mediaStyle);
        // Shows position over duration, both 0 while buffering.
        builder.setContentText(FormatUtils.formatDuration(getCurrentPositionSeconds()) + " / "
                + FormatUtils.formatDuration(getDurationSeconds()));
        // A single toggle button: play while paused, pause otherwise.
        builder.addAction(playbackState == PlaybackState.PAUSED ? playAction : pauseAction);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        // Index 0 is the only action added, and it is also shown in the compact view.
        mediaStyle.setShowActionsInCompactView(0);
        return builder.build();
    }

    private android.support.v4.app.NotificationCompat.Action createAction(int icon, String title, String intentAction) {
        Intent intent = new Intent(this, PodcastService.class);
        intent.setAction(intentAction);
        // Request code 1 is shared with deleteIntent, but the differing intent actions keep the
        // PendingIntents apart.
        PendingIntent pendingIntent = PendingIntent.getService(this,
                1, intent, 0);
        return new android.support.v4.app.NotificationCompat.Action.Builder(icon, title, pendingIntent).build();
    }

    private void handleAction(Intent intent) {
        if (intent != null) {
            switch (intent.getAction()) {
                case "com.alravik.bonnie.PLAY":
                    // A position extra means a new item: it replaces currentItem, flags a fresh
                    // load and stops whatever was playing. Without it, PLAY resumes.
                    if (intent.hasExtra("podcast_item_pos")) {
                        pendingLoad = true;
                        int pos = intent.getIntExtra("podcast_item_pos", 0);
                        // pos must be a valid index into PlaybackQueue.items.
                        currentItem = PlaybackQueue.items.get(pos);
                        if (playbackState != PlaybackState.STOPPED) {
                            setPlaybackState(PlaybackState.STOPPED);
                        }
                    }
                    mediaController.getTransportControls().play();
                    break;

                case "com.alravik.bonnie.PAUSE":
                    mediaController.getTransportControls().pause();
                    break;

                case "com.alravik.bonnie.STOP":
                    mediaController.getTransportControls().stop();
                    break;

                case "com.alravik.bonnie.SEEK":
                    // Position in milliseconds, passed on to onSeekTo.
                    long position = intent.getLongExtra("seek_pos", 0);
                    mediaController.getTransportControls().seekTo(position);
                    break;

                case "com.alravik.bonnie.NOTIFY":
                    // Lets a newly shown screen ask for the current state without changing it.
                    broadcastProgress();
                    break;

            }
        }
    }

    /**
     * Called from onUnbind, onDestroy and onCompletion. The null check lets later calls skip the
     * player that is already released. reset, unlike stop, is allowed in every state, including
     * the error state that onCompletion follows after onError.
     */
    private void releasePlayer() {
        setPlaybackState(PlaybackState.STOPPED);
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Focus is abandoned and the Wi-Fi lock freed even when the player was already gone.
        audioManager.abandonAudioFocus(this);
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    @Override
    public void onDestroy() {
        Log.d("PodcastService", "onDestroy");
        super.onDestroy();
        // Releases the player, and then the session, so neither outlives the service.
        releasePlayer();
        if (mediaSession != null) {
            mediaSession.release();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d("PodcastService", "onUnbind");
        releasePlayer();
        // The service stops once its clients unbind, even if it was also started with intents.
        stopSelf();
        return super.onUnbind(intent);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.d("PodcastService", "onCompletion");
        // currentItem is expected to be set, since a player only completes after an item was
        // prepared.
        currentItem.isPlaying = false;
        releasePlayer();
    }

    /**
     * Lets a client in the same process call this service directly.
     */
    public class LocalBinder extends Binder {
        public PodcastService getService() {
            return PodcastService.this;
        }
    }

    private class MediaCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlay() {
            super.onPlay();
            Log.d("MediaSessionCallbacks", "onPlay");
            // Nothing happens unless focus is granted; later focus changes arrive in
            // onAudioFocusChange.
            int audioFocus = audioManager.requestAudioFocus(PodcastService.this,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

            if (audioFocus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                // A new item is prepared and plays once ready, a paused one resumes at once, and
                // any other state leaves the player alone.
                if (pendingLoad) {
                    setPlaybackState(PlaybackState.BUFFERING);
                    prepareMediaPlayer();
                    pendingLoad = false;
                } else if (playbackState == PlaybackState.PAUSED) {
                    setPlaybackState(PlaybackState.PLAYING);
                    mediaPlayer.start();
                }
                wifiLock.acquire();
                // Starts the half-second loop unless one is already running.
                scheduleProgressUpdates();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            Log.d("MediaSessionCallbacks", "onPause");
            // A player still preparing a new item can neither pause nor report its position; it
            // starts once prepared.
            if (playbackState == PlaybackState.BUFFERING) {
                return;
            }
            setPlaybackState(PlaybackState.PAUSED);
            mediaPlayer.pause();

            if (wifiLock.isHeld()) {
                wifiLock.release();
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            Log.d("MediaSessionCallbacks", "onStop");
            if(currentItem != null) {
                currentItem.isPlaying = false;
            }
            setPlaybackState(PlaybackState.STOPPED);
            // stop followed by reset leaves the player idle, ready for the next
            // prepareMediaPlayer.
            mediaPlayer.stop();
            mediaPlayer.reset();
            audioManager.abandonAudioFocus(PodcastService.this);

            // Sends -1 for position and duration, distinct from the 0 used while buffering.
            EventBus.getDefault().post(new PlaybackEvent(currentItem, -1, -1, playbackState));

            if (wifiLock.isHeld()) {
                wifiLock.release();
            }
        }

        @Override
        public void onSeekTo(long pos) {
            super.onSeekTo(pos);
            Log.d("MediaSessionCallbacks", "onSeekTo: " + pos);
            // pos is in milliseconds and narrowed to int, which holds up to 2,147,483,647 ms,
            // about 24.8 days.
            mediaPlayer.seekTo((int) pos);
        }
    }
}
