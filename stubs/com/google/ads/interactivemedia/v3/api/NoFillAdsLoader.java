// Stand-in for the Google IMA SDK v3 (com.google.ads.interactivemedia.v3), which no registry serves.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in's ads loader. No ad server answers here, so every request ends as an empty VAST
 * response: the error listeners get an AdErrorEvent on the main thread, after requestAds returns,
 * as with the real SDK. No ads manager is ever loaded.
 */
final class NoFillAdsLoader implements AdsLoader {
    private final ImaSdkSettings settings;
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    NoFillAdsLoader(ImaSdkSettings settings) {
        this.settings = settings;
    }

    @Override
    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    @Override
    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    @Override
    public void contentComplete() {
        // No post-roll can fill, so there is nothing to request.
    }

    @Override
    public void requestAds(AdsRequest request) {
        final AdError error = new AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.VAST_EMPTY_RESPONSE,
                "No ads for " + request.getAdTagUrl() + " (language " + settings.getLanguage() + ")");
        final AdErrorEvent event = new AdErrorEvent() {
            @Override
            public AdError getError() {
                return error;
            }
        };
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(errorListeners)) {
                    listener.onAdError(event);
                }
            }
        });
    }
}
