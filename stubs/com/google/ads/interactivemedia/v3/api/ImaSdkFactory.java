// Stand-in for the Google IMA SDK v3 (com.google.ads.interactivemedia.v3), which no registry serves.
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;

/**
 * Creates the loaders, containers and requests of the stand-in SDK. Its ads loader never fills:
 * every request ends in an ad error, so callers fall back to their content.
 */
public class ImaSdkFactory {
    private static ImaSdkFactory instance;

    private ImaSdkFactory() {
    }

    public static synchronized ImaSdkFactory getInstance() {
        if (instance == null) {
            instance = new ImaSdkFactory();
        }
        return instance;
    }

    public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings) {
        return new NoFillAdsLoader(settings);
    }

    public AdDisplayContainer createAdDisplayContainer() {
        return new SimpleAdDisplayContainer();
    }

    public AdsRequest createAdsRequest() {
        return new SimpleAdsRequest();
    }
}
