/*
 * Maps banner type strings to their model classes in a public static map filled once when the
 * class loads; a type string that is not listed looks up as null.
 */
package com.alravik.bonnie.registry;

import com.alravik.bonnie.models.config.banners.BannerModel;
import com.alravik.bonnie.models.config.banners.breaking_news.BreakingNewsBanner;
import com.alravik.bonnie.models.config.banners.scoreboard.ScoreboardBanner;

import java.util.HashMap;
import java.util.Map;

public class BannerRegistry {
    public static final Map<String, Class<? extends BannerModel>> bannerTypes = new HashMap<>();

    static {
        bannerTypes.put("breakingNews", BreakingNewsBanner.class);
        bannerTypes.put("scoreboard", ScoreboardBanner.class);
    }
}
