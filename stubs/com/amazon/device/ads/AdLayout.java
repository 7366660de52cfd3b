// Stand-in for Amazon Mobile Ads (not served by any registry): an ad view that never fills. Each
// load tells the listener, on the main thread, that no ad was found.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public final class AdLayout extends FrameLayout implements Ad {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AdSize adSize;
    private AdListener listener;
    private boolean destroyed;

    public AdLayout(Context context, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Answers whether the request was started: false once the layout is destroyed.
     */
    public boolean loadAd(AdTargetingOptions options) {
        if (destroyed) {
            return false;
        }
        mainHandler.post(() -> {
            if (!destroyed && listener != null) {
                listener.onAdFailedToLoad(this, new AdError(AdError.ErrorCode.NO_FILL, "No ad of size " + adSize));
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
