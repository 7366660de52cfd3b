/*
 * Loads a banner ad sized to a Dfp.Position and hands the finished view to a ContainerCallback.
 * loadDfpAd builds a PublisherAdView whose listener attaches it once it has loaded. If that load
 * fails, loadAmazonAd builds an Amazon AdLayout of the same width and height, then either attaches
 * it or destroys it and calls detach. The config field must be set before loadDfpAd runs, because
 * the ad unit path comes from it. Opens of the DFP ad and loads of the Amazon ad are logged to
 * AnalyticsTracker, tagged with the ad unit id.
 */
package com.alravik.bonnie.utils;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdTargetingOptions;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.images.ContainerCallback;
import com.alravik.bonnie.models.config.Dfp;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.HashMap;

public class AdViewHelper {

    /**
     * Source of the ad unit path. It is never assigned in this class, so whoever creates the
     * helper must set it before calling loadDfpAd.
     */
    ConfigManager config;

    public void loadDfpAd(final Dfp.Position position, final ContainerCallback callback, final Context context) {
        String adUnitId = config.getAdRequestBuilder().getAdUnitPath(position);
        final PublisherAdView adView = new PublisherAdView(context);
        // The position's width and height become the only allowed ad size, and the fallback in
        // loadAmazonAd requests the same dimensions.
        adView.setAdSizes(new AdSize(position.width, position.height));
        adView.setAdUnitId(adUnitId);

        PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
        // Devices registered as test devices receive test ads instead of live ones for this
        // request.
        adRequestBuilder.addTestDevice("7A7C457AAE82720AC084C23FDC6026A0");
        adRequestBuilder.addTestDevice("EAC22023E35D9C3108985B88F1103075");

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // fall back to an Amazon ad of the same size
                loadAmazonAd(position, callback, context, adView.getAdUnitId());
            }

            @Override
            public void onAdLoaded() {
                // The view reaches the container only after a successful load, so the container
                // never receives a DFP view that has no ad.
                callback.attach(adView);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                HashMap<String, String> options = new HashMap<>();
                // adUnitId is the path resolved at the top of loadDfpAd, captured by this
                // listener.
                options.put("adUnitId", adUnitId);
                AnalyticsTracker.logEventWithValues("Ad Opened", options);
            }
        });

        loadAdRequest(adView, adRequestBuilder.build());
    }

    void loadAdRequest(final PublisherAdView adView, final PublisherAdRequest adRequest) {
        // Only the synchronous loadAd call is timed; the ad result arrives later through the
        // listener set in loadDfpAd.
        long start = System.currentTimeMillis();
        adView.loadAd(adRequest);
        long end = System.currentTimeMillis();
        Log.d("AdViewHelper", "Took " + (end-start) + "ms to display an ad");
    }

    void loadAmazonAd(final Dfp.Position position, final ContainerCallback callback, final Context context, final String adUnitId) {
        // disableScaling keeps the Amazon ad at exactly the position's width and height.
        com.amazon.device.ads.AdSize size = new com.amazon.device.ads.AdSize(position.width, position.height).disableScaling();
        final AdLayout adLayout = new AdLayout(context, size);
        // The layout params use the same width and height converted by dpToPx, so the view
        // reserves that box before the ad loads.
        int widthInPixels = DimensionUtils.dpToPx(context, position.width);
        int heightInPixels = DimensionUtils.dpToPx(context, position.height);
        adLayout.setLayoutParams(new ViewGroup.LayoutParams(widthInPixels, heightInPixels));
        adLayout.setListener(new com.amazon.device.ads.AdListener() {
            @Override public void onAdLoaded(Ad ad, AdProperties adProperties) {
                Log.d("AdViewHelper", "Amazon ad loaded: " + ad + " | " + adProperties);
                callback.attach(adLayout);
                HashMap<String, String> options = new HashMap<>();
                // adUnitId is the DFP unit id passed in from the failed DFP load and is used only
                // to tag this event.
                options.put("adUnitId", adUnitId);
                AnalyticsTracker.logEventWithValues("A9 Ad Loaded", options);
            }

            @Override public void onAdFailedToLoad(Ad ad, AdError adError) {
                // There is no further fallback after this. The layout is released, and detach
                // tells the container that no ad will be shown.
                adLayout.destroy();
                callback.detach();
            }

            // Expand, collapse and dismiss events are ignored.
            @Override
            public void onAdExpanded(Ad adId) {

            }

            @Override
            public void onAdCollapsed(Ad adId) {

            }

            @Override
            public void onAdDismissed(Ad ad) {

            }
        });
        adLayout.loadAd(new AdTargetingOptions());
    }

}
