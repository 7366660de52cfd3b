// Stand-in for the Google IMA SDK v3 (com.google.ads.interactivemedia.v3), which no registry serves.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

final class SimpleAdsRequest implements AdsRequest {
    private String adTagUrl;
    /**
     * Both are only stored here, while the real IMA SDK shows ads in this container and polls this
     * provider.
     */
    private AdDisplayContainer container;
    private ContentProgressProvider progressProvider;

    @Override
    public void setAdTagUrl(String adTagUrl) {
        this.adTagUrl = adTagUrl;
    }

    @Override
    public String getAdTagUrl() {
        return adTagUrl;
    }

    @Override
    public void setAdDisplayContainer(AdDisplayContainer container) {
        this.container = container;
    }

    @Override
    public void setContentProgressProvider(ContentProgressProvider provider) {
        this.progressProvider = provider;
    }
}
