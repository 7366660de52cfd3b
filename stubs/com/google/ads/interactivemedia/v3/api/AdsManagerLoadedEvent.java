// Stand-in for the Google IMA SDK v3 (com.google.ads.interactivemedia.v3), which no registry serves.
package com.google.ads.interactivemedia.v3.api;

/**
 * Sent when an ads request has filled; carries the ads manager.
 */
public interface AdsManagerLoadedEvent {

    AdsManager getAdsManager();
}
