/*
 * Callbacks a banner item view uses to report actions, closes and changed results.
 */
package com.alravik.bonnie.banners;

import com.alravik.bonnie.models.config.banners.BannerResult;

public interface BannerActionListener {
    void onBannerAction(BannerResult result);
    void onResultsChanged();
    void onBannerClose(BannerResult result);
}
