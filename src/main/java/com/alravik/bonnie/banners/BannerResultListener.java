package com.alravik.bonnie.banners;

import com.alravik.bonnie.models.config.banners.BannerResult;

public interface BannerResultListener {
    /**
     * BannerManager ignores a null result, so implementers may pass one.
     */
    void onBannerResult(BannerResult result);
}
