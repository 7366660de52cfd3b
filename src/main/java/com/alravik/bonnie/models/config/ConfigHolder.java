package com.alravik.bonnie.models.config;

import com.alravik.bonnie.models.config.banners.BannerModel;
import com.alravik.bonnie.models.config.sections.SectionModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * App configuration body mapped from JSON, grouping purchase items, palettes, banners, partner
 * apps, analytics and ad settings, legal links, feedback, monetization mode, card layout patterns,
 * translations and sections.
 */
public class ConfigHolder {
    public List<IapItem> iap;
    public String google_play_iap_license_key;
    public Map<String, ColorCombo> palette;
    public String site;
    public List<BannerModel> banners;
    public List<OtherApp> otherApps;
    public Map<String, OtherApp> otherAppsSlugMap;
    public UrbanAirship urbanairship;
    public Localytics localytics;
    public Omniture omniture;
    public Dfp dfp;

    public Map<String, String> a9;
    public List<Legal> legal;
    public Gup gup;
    public Sam sam;
    public Feedback feedback;
    public MonetizationType monetization;
    /**
     * Two string keys lead to a list of card patterns.
     */
    public Map<String, Map<String, List<CardPattern>>> cardPatterns;

    public Map<String, Map<String, String>> i18n;
    public String webserviceOverride;
    public Map<String, List<String>> subscriptionFeaturesI18n;

    public List<SectionModel> sections;

    public ConfigHolder() {
        // Starts with an empty list so banners is not null when the JSON has no banners key.
        banners = new ArrayList<>();
    }
}
