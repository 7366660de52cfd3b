// Stand-in for the Google IMA SDK v3 (com.google.ads.interactivemedia.v3), which no registry serves.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

/**
 * One request for ads: the VAST tag URL, where to show the ads and how far the content has played.
 */
public interface AdsRequest {

    void setAdTagUrl(String adTagUrl);

    String getAdTagUrl();

    void setAdDisplayContainer(AdDisplayContainer container);

    void setContentProgressProvider(ContentProgressProvider provider);
}
