// Stand-in for the Google IMA SDK v3 (com.google.ads.interactivemedia.v3), which no registry serves.
package com.google.ads.interactivemedia.v3.api.player;

/**
 * Tells the SDK how far the content video has played, for mid-roll ads.
 */
public interface ContentProgressProvider {

    VideoProgressUpdate getContentProgress();
}
