/*
 * Collects Adobe Mobile context data in one static map and sends a copy of it with each screen
 * view (Analytics.trackState) or event (Analytics.trackAction). Each public track method first
 * writes its own keys through an add…Params helper, which usually also refreshes the hour and
 * weekday, and then sends; page names are joined as "section|headline". The map is shared and
 * never cleared, so keys written by one call stay in every later hit until they are overwritten.
 * This includes the device data from trackLaunch and a section's extra props. The context and
 * config fields must be set before trackLaunch, because the device helpers read both.
 */
package com.alravik.bonnie.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.adobe.mobile.Analytics;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.PodcastItem;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.cards.GalleryCard;
import com.alravik.bonnie.models.cards.Slide;
import com.alravik.bonnie.models.cards.TextCard;
import com.alravik.bonnie.models.cards.VideoCard;
import com.alravik.bonnie.models.config.sections.SectionModel;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Base tracker whose context and config fields are filled by a subclass before any call;
 * AsyncAnalyticsTracker does this in its init.
 */
public class AdobeAnalyticsTracker {

    // Context data shared by all tracking calls; a copy is sent with each call
    private static HashMap<String, Object> params = new HashMap<String, Object>();

    /**
     * Read by the device helpers for the package manager, window service, content resolver and
     * display info; must be non-null before trackLaunch.
     */
    Context context;
    /**
     * Supplies the market name and the app name used in the product name.
     */
    ConfigManager config;

    /**
     * Sends nothing itself: it only stores device, version and time keys in the shared map, so
     * they go out with every later hit.
     */
    public void trackLaunch() {
        addDeviceParams();
    }

    public void trackSection(SectionModel section) {
        addSectionParams(section);
        Analytics.trackState(section.name, copyParams());
    }

    /**
     * A snapshot, so writes to the static map by the next track call do not change what was handed
     * to Analytics.
     */
    private Map<String, Object> copyParams() {
        return new HashMap<String, Object>(params);
    }

    public void trackCard(Card card) {
        String pageName;
        // Without section data the page name falls back to "section_unavailable"; with it, section
        // "news" and headline "Storm" give "news|Storm".
        if (card.ssts != null) {
            pageName = buildPageName(card.ssts.section, card.headline);
        } else {
            pageName = "section_unavailable";
        }
        addCardParams(card);
        Analytics.trackState(pageName, copyParams());
    }

    public void trackSlide(Slide slide, GalleryCard parentGalleryCard) {
        // Builds the parent gallery's page name first and then appends the slide id, so
        // "news|Storm" and slide 7 give "news|Storm|7".
        String sectionMapPageName = parentGalleryCard.ssts != null ? buildPageName(parentGalleryCard.ssts.section, parentGalleryCard.headline) : "section_unavailable";

        String pageName = buildPageName(sectionMapPageName, Integer.toString(slide.id));
        addSlideParams(slide, parentGalleryCard);
        Analytics.trackState(pageName, copyParams());
    }

    public void trackPodcast(PodcastItem item) {
        String pageName = buildPageName("podcast", item.title);
        addPodcastParams(item);
        Analytics.trackState(pageName, copyParams());
    }

    public void trackSectionRefresh(SectionModel section) {
        addSectionParams(section);
        String action = "refreshcontent";
        // Set after addSectionParams, which resets "a.action" to null.
        params.put("a.action", action);
        Analytics.trackAction(action, copyParams());
    }

    public void trackSaveArticle(Card card) {
        addCardParams(card);
        // Must come after addCardParams, which nulls "a.action"; the key becomes "<card
        // type>|savedarticle" while the action name sent stays "savedarticle".
        String action = buildPageName(card.type, "savedarticle");
        params.put("a.action", action);
        Analytics.trackAction("savedarticle", copyParams());
    }

    public void trackShare(Card card) {
        addCardParams(card);
        String action = buildPageName(card.type, "share");
        params.put("a.action", action);
        Analytics.trackAction("share", copyParams());
    }

    /**
     * Only "a.action" changes, so the page and content keys of the previously tracked screen go
     * along with the click; a url u gives "article|u".
     */
    public void trackWebViewClick(String url) {
        String uri = buildPageName("article", url);
        params.put("a.action", uri);
        Analytics.trackAction("webviewclick", copyParams());
    }

    public void trackArticleScroll(String action) {
        action = buildPageName("articlescroll", action);
        params.put("a.action", action);
        Analytics.trackAction("articlescroll", copyParams());
    }

    /**
     * The action name sent is the screen name itself. "a.action" gets "screen|right" when
     * positionTo is greater, as with 3 from 2, and "screen|left" otherwise; equal positions send
     * nothing.
     */
    public void trackSwipe(String screenName, int positionTo, int positionFrom) {
        String direction = positionTo > positionFrom ? "right" : "left";
        if (positionTo == positionFrom) {
            return;
        }
        String action = buildPageName(screenName, direction);
        params.put("a.action", action);
        Analytics.trackAction(screenName, copyParams());
    }

    public void trackMenuOpen() {
        String action = "menu";
        params.put("a.action", action);
        Analytics.trackAction("menu", copyParams());
    }

    public void trackVideoCompletion(int videoLengthInSeconds, int secondWatched, VideoCard card) {
        // Float division avoids integer truncation: 30 of 120 seconds gives 25, and 59 of 120
        // gives 49.17, rounded to 49. A zero length gives an infinite or NaN quotient, which
        // Math.round turns into Integer.MAX_VALUE or 0.
        int percentWatched = Math.round(secondWatched * 100.0F / videoLengthInSeconds);

        String action = "videocompletion";
        addVideoParams(card);
        // Written after addVideoParams, so the percentage is sent as a string under "c24".
        params.put("c24", Integer.toString(percentWatched));
        Analytics.trackAction(action, copyParams());
    }

    /**
     * None of these keys is rewritten by the other helpers except the time keys, so each persists
     * in all later hits.
     */
    private void addDeviceParams() {
        params.put("a.DeviceName", getDeviceName());
        params.put("a.OSVersion", getOsVersion());
        params.put("a.AppID", getAppVersion());
        params.put("gnt.MarketName", config.getLocalyticsMarket());
        params.put("gnt.ProductName", getProductName());
        params.put("a.Resolution", getResolution());
        params.put("v75", getAndroidIdKey());
        addTimeParams();
    }

    /**
     * Resets "a.action" to null so an earlier event's action is not attached to this screen view.
     */
    private void addSectionParams(SectionModel section) {
        params.put("a.action", null);
        params.put("pagename", section.name);
        params.put("gnt.ContentType", "sectionfront");
        params.put("gnt.ssts.Section", section.name);
        // Section props are copied last and may overwrite any key set above, including "pagename".
        if (section.omniture != null && section.omniture.props != null) {
            for (Map.Entry<String, String> val : section.omniture.props.entrySet()) {
                params.put(val.getKey(), val.getValue());
            }
        }
        addTimeParams();
    }

    private void addCardParams(Card card) {
        // Subsection and topic each have their own fallback; section is taken as it is whenever
        // ssts exists, even if null.
        String articleSection = "section_unavailable";
        String articleSubsection = "subsection_unavailable";
        String articleTopic = "topic_unavailable";

        if (card.ssts != null) {
            articleSection = card.ssts.section;
            articleSubsection = card.ssts.subsection != null ? card.ssts.subsection : articleSubsection;
            articleTopic = card.ssts.topic != null ? card.ssts.topic : articleTopic;
        }

        String pageName = buildPageName(articleSection, card.headline);
        params.put("a.action", null);
        params.put("pagename", pageName);
        params.put("gnt.ssts.Section", articleSection);
        params.put("gnt.ssts.SubSection", articleSubsection);
        params.put("gnt.ssts.Topic", articleTopic);
        params.put("gnt.ContentId", card.id);
        params.put("gnt.Byline", card.byline);

        // Only text and gallery cards set content type and title here; for any other card these
        // keys keep whatever the previous call left, unless a caller such as addVideoParams
        // overwrites them.
        if (card instanceof TextCard) {
            params.put("gnt.ContentType", "article");
            params.put("gnt.Title", card.headline);
        }
        if (card instanceof GalleryCard) {
            params.put("gnt.ContentType", "gallery");
            params.put("gnt.Title", card.headline);
            // The slide count, stored as an Integer.
            params.put("gnt.ItemNumber", ((GalleryCard) card).slides.size());
        }
        addTimeParams();
    }

    private void addVideoParams(VideoCard card) {
        // Card keys come first, then the video values replace the content type and title.
        addCardParams(card);
        params.put("gnt.ContentType", "video");
        params.put("gnt.Title", card.headline);
        params.put("gnt.videoDuration", card.videoLength);
    }

    private void addSlideParams(Slide slide, GalleryCard parentGalleryCard) {
        String articleSection = "section_unavailable";
        String articleSubsection = "subsection_unavailable";
        String articleTopic = "topic_unavailable";

        if (parentGalleryCard.ssts != null) {
            articleSection = parentGalleryCard.ssts.section;
            articleSubsection = parentGalleryCard.ssts.subsection != null ? parentGalleryCard.ssts.subsection : articleSubsection;
            articleTopic = parentGalleryCard.ssts.topic != null ? parentGalleryCard.ssts.topic : articleTopic;
        }

        String sectionMapPageName = buildPageName(articleSection, parentGalleryCard.headline);

        params.put("a.action", null);
        params.put("pagename", sectionMapPageName);
        // The content type comes from the slide; the page name is the gallery's, without the slide
        // id that trackSlide adds to the state name.
        params.put("gnt.ContentType", slide.type);
        params.put("gnt.ssts.Section", articleSection);
        params.put("gnt.ssts.SubSection", articleSubsection);
        params.put("gnt.ssts.Topic", articleTopic);
        params.put("gnt.ContentId", slide.id);
        params.put("gnt.Byline", slide.byline);
        addTimeParams();
    }

    /**
     * Sets no section, content or time keys, so those from the previous call go along with the
     * podcast hit.
     */
    private void addPodcastParams(PodcastItem item) {
        String pageName = buildPageName("podcast", item.title);
        params.put("a.action", null);
        params.put("pagename", pageName);
        params.put("gnt.videoDuration", item.duration);
    }

    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker when the model already starts with it: maker "Acme" with
        // model "Acme X1" gives "android|Acme X1", and with model "X1" gives "android|Acme|X1".
        if (model.startsWith(manufacturer)) {
            return "android" + "|" + model;
        } else {
            return "android" + "|" + manufacturer + "|" + model;
        }
    }

    /**
     * Plain concatenation, so a null part appears as "null"; (null, "Storm") gives "null|Storm".
     */
    private String buildPageName(String section, String headline) {
        return section + "|" + headline;
    }

    private String getOsVersion() {
        return "android" + "|" + Build.VERSION.RELEASE;
    }

    private String getAppVersion() {
        // Reported when the package manager cannot find this package.
        String appVersion = "-1";
        String packageName = context.getPackageName();
        try {
            appVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    private String getProductName() {
        // The app name from the Omniture config joined with "|" to the result of
        // DimensionUtils.getDisplayInfo.
        return config.getOmniture().appName + "|" + DimensionUtils.getDisplayInfo(context);
    }

    private int getHourOfDay() {
        // 0–23 in the device's default time zone.
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    private String getDayOfWeek() {
        // Locale.US keeps the name in English, for example "Monday", whatever the device language.
        return Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US);
    }

    private String getResolution() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Width by height in pixels of the default display, such as "1080x1920"; the order follows
        // the current orientation.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    private String getAndroidIdKey() {
        // Sent under "v75" by addDeviceParams.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Called by most helpers so each hit carries the current hour and weekday; addPodcastParams
     * does not call it.
     */
    private void addTimeParams() {
        params.put("a.HourOfDay", getHourOfDay());
        params.put("a.DayOfWeek", getDayOfWeek());
    }
}
