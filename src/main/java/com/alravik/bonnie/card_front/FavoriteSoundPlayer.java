/*
 * Keeps two prepared MediaPlayers, one for each favorite state. context must be set before
 * loadSounds, and loadSounds must run before playSound.
 */
package com.alravik.bonnie.card_front;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.alravik.dolly.Indy500.R;

import java.io.IOException;

public class FavoriteSoundPlayer {

    private MediaPlayer favoriteSound;
    private MediaPlayer unfavoriteSound;

    Context context;

    void loadSounds() {
        favoriteSound = createPlayer(context, R.raw.favorite_tapped);
        unfavoriteSound = createPlayer(context, R.raw.unfavorite_tapped);
    }

    public void playSound(boolean isNowFavorite) {
        MediaPlayer player = isNowFavorite ? favoriteSound : unfavoriteSound;
        player.start();
    }


    /**
     * Plays on the notification stream. The descriptor's offset and length pick the resource's
     * bytes out of the file it points to, and the descriptor may be closed right after
     * setDataSource. An IOException yields null.
     */
    private MediaPlayer createPlayer(Context context, int resourceId) {
        MediaPlayer player = null;
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(resourceId);
            if (afd != null) {
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            }
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            player = null;
        }
        return player;
    }
}
