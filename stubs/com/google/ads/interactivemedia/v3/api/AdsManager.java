// Stand-in for the Google IMA SDK v3 (com.google.ads.interactivemedia.v3), which no registry serves.
package com.google.ads.interactivemedia.v3.api;

/**
 * Plays the ads of a loaded response. The stand-in's loader never fills, so none is ever made.
 */
public interface AdsManager {

    void init();

    void start();

    void pause();

    void resume();

    void destroy();

    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void addAdEventListener(AdEvent.AdEventListener listener);
}
