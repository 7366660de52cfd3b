/*
 * Receives media-button broadcasts and looks up PodcastService through peekService, which returns
 * a binder only when the service is already bound and does not start it. When a binder is
 * returned, it is cast to the service's local binder and the key event is read from the intent's
 * extras. Both are then passed to handleKeyEvent.
 */
package com.alravik.bonnie.podcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;

public class MediaButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, PodcastService.class);
        IBinder binder = peekService(context, serviceIntent);

        // A null binder means there is no bound service to pass the key to, so the broadcast is
        // dropped after logging.
        if (binder == null) {
            Log.d("MediaButtonEventRcvr", "MediaButtonEventReceiver not doing anything because the service bind didn't exist");
            return;
        }

        // The cast assumes the binder comes from PodcastService running in this process.
        PodcastService service = ((PodcastService.LocalBinder) binder).getService();
        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        Log.d("MediaButtonEventRcvr", "Got intent action: " + intent.getAction());
        handleKeyEvent(service, keyEvent);
    }

    // Only logs the received media key; returns true for handled key codes.
    private boolean handleKeyEvent(PodcastService service, KeyEvent keyEvent) {
        // Only the first press counts. Key releases, auto-repeats (repeat count above zero) and
        // key codes outside the four listed all return false.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getRepeatCount() == 0) {
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    Log.d("MediaButtonEventRcvr", "Received Play/Pause event from RemoteControlClient");
                    return true;

                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    Log.d("MediaButtonEventRcvr", "Received Play event from RemoteControlClient");
                    return true;

                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    Log.d("MediaButtonEventRcvr", "Received Pause event from RemoteControlClient");
                    return true;

                case KeyEvent.KEYCODE_MEDIA_STOP:
                    Log.d("MediaButtonEventRcvr", "Received Stop event from RemoteControlClient");
                    return true;
            }
        }
        return false;
    }
}
