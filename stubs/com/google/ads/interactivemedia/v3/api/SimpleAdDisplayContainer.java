// Stand-in for the Google IMA SDK v3 (com.google.ads.interactivemedia.v3), which no registry serves.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

final class SimpleAdDisplayContainer implements AdDisplayContainer {
    private VideoAdPlayer player;
    private ViewGroup adContainer;

    @Override
    public void setPlayer(VideoAdPlayer player) {
        this.player = player;
    }

    @Override
    public void setAdContainer(ViewGroup container) {
        this.adContainer = container;
    }
}
