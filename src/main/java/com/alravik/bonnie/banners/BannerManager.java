package com.alravik.bonnie.banners;

import android.content.Context;
import android.util.Log;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.config.ScoreboardModel;
import com.alravik.bonnie.models.config.banners.BannerModel;
import com.alravik.bonnie.models.config.banners.BannerResult;
import com.alravik.bonnie.models.config.banners.scoreboard.ScoreboardBanner;
import com.alravik.bonnie.models.scoreboard.ScoreboardMessage;
import com.alravik.bonnie.typeadapters.Iso8601DateAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads all of the banners. Gives results to all listeners and manages which
 * cards should be displayed and which should be removed or hidden
 */
public class BannerManager implements BannerResultListener {
    /**
     * The Date adapter lets dismissal times round-trip through the stored JSON.
     */
    public static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, new Iso8601DateAdapter())
            .create();

    ConfigManager config;
    BannerPreferences preferences;

    Context context;
    private final List<ResultsListener> listeners = new ArrayList<>();
    private List<BannerResult> results = new ArrayList<>();
    private Map<ScoreboardModel, ScoreboardBanner> scoreboardBanners = new HashMap<>();

    /** ----------------
     *  PUBLIC METHODS
     *  ---------------- */
    public void fetchBanners() {
        if (config == null) {
            throw new RuntimeException("Tried to get bannerModels before config was injected");
        }

        // A banner is fetched only when its category is not in the disabled-categories set.
        for (BannerModel banner : config.getBanners())
            if (!isCategoryDisabled(banner)) {
                    banner.fetchResults(context, this);
            }
    }

    /**
     * Index the scoreboard banners to make it easy to find scoreboards. The generated result is a
     * map that contains the ScoreboardModels as keys and references to the BannerModels as values
     */
    void indexScoreboardBanners() {
        // Lookups in onScoreboardMessages match a message's model to a key by ScoreboardModel
        // equality.
        for (BannerModel banner : config.getBanners())
            if (banner instanceof ScoreboardBanner) {
                ScoreboardBanner sb = (ScoreboardBanner) banner;
                scoreboardBanners.put(sb.data, sb);
            }
    }

    /**
     * Event bus, for updated scoreboard messages
     * @param messages scoreboards
     */
    @Subscribe
    public void onScoreboardMessages(List<ScoreboardMessage> messages) {
        for (ScoreboardMessage message : messages) {
            if (!message.activeBanner) //Skip this if we don't want it
                continue;

            // A message whose model was never indexed is logged and skipped.
            ScoreboardBanner banner = scoreboardBanners.get(message.scoreboardModel);
            if (banner == null) {
                Log.e("BannerFactory", "ScoreboardBanner was null when we got scoreboards!");
                continue;
            }
            // A null result from getBannerResult is ignored by onBannerResult.
            onBannerResult(banner.getBannerResult(message));
        }
    }

    @Override
    public void onBannerResult(BannerResult result) {
        if (result == null) {
            return;
        }

        BannerModel model = result.getBannerModel();
        if (canShow(model, result)) {
            saveResult(result);
        }
    }

    private boolean isCategoryDisabled(BannerModel banner) {
        // This returns true when the banner's category appears in the stored disabled set. It is
        // empty by default.
        return preferences.getDisabledCategories().getOr(new HashSet<String>()).contains(banner.category);
    }

    public void saveResult(BannerResult result) {
        // Results are matched by equals, so an updated result keeps its position instead of being
        // added twice.
        int index = results.indexOf(result);
        if (index > -1) {
            results.set(index, result);
        } else {
            results.add(result);
        }
        // Listeners receive a copy of the whole list, not only the changed result.
        notifyListeners(results, false);
    }

    /**
     * Check if we have any banners
     * @return true if we have at least one banner, false otherwise
     */
    public boolean hasResults() {
        return results != null && results.size() > 0;
    }

    /** ----------------
     *  SUPPORT METHODS
     *  ---------------- */
    /**
     * Check if we should be able to show a specific banner
     * @param bannerModel config for a specific banner
     * @param bannerResult result from that banner
     * @return true if the banner can be shown, false otherwise
     */
    private boolean canShow(BannerModel bannerModel, BannerResult bannerResult) {
        Set<BannerResult> dismissed = loadDismissed();
        for (BannerResult b : dismissed) {
            //If we find an equal dismissed banner that may not be shown again, don't show it
            if (b.isEqualForPurposesOfShowingAgain(bannerResult) && !bannerModel.canShowBannerAgain(b)) {
                return false;
            }
        }
        //Else, it's okay to show again
        return true;
    }

    private Set<BannerResult> loadDismissed() {
        String json = preferences.getDismissed().get();
        Type type = new TypeToken<Set<BannerResult>>(){}.getType();
        // The stored default "[]" parses to an empty set, so nothing counts as dismissed at first.
        return GSON.fromJson(json, type);
    }
    /** Add stuff to the list of dismissed results */
    private void saveDismissed(List<BannerResult> result) {
        Set<BannerResult> dismissed = loadDismissed();
        for (BannerResult r : result) {
            //If we load an equal result, remove it so when we add the new one, the old one is
            //actually replaced in the set
            dismissed.remove(r);
            //Update the dismissal information for this object
            r.updateDismissedTime();
            // A plain set add leaves an equal element in place. The remove above is what makes the
            // new dismissal time get stored.
            dismissed.add(r);
        }
        String json = GSON.toJson(dismissed);
        preferences.getDismissed().put(json);
    }

    public void dismiss(BannerResult result) {
        dismissAll(Collections.singletonList(result));
    }

    public void dismissAll(List<BannerResult> toRemove) {
        // Dismissals are saved before removal, so a later canShow check for the same banner sees
        // them.
        saveDismissed(toRemove);
        results.removeAll(toRemove);
        // The true flag sends these results to each listener's removeResults.
        notifyListeners(toRemove, true);
    }

    /**
     * Notify all of the listeners that we have a list of banners to display
     * @param ads the list of banners
     * @param remove if we should add or remove the banner results
     */
    void notifyListeners(List<BannerResult> ads, boolean remove) {
        for (ResultsListener listener : listeners) {
            if (listener != null) {
                if (remove)
                    listener.removeResults(new ArrayList(ads));
                else
                    listener.showResults(new ArrayList(ads));
            } else {
                Log.d("BannerFactory", "Attempted to notify a null listener");
            }
        }
    }

    public void addListener(ResultsListener listener) {
        // Adding the same listener twice is ignored, so a repeated attach does not cause double
        // notifications.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public List<BannerResult> getResults() {
        // This returns the live list, not a copy.
        return results;
    }

    public void removeListener(ResultsListener listener) {
        listeners.remove(listener);
    }

    /**
     * Anyone who wants to be notified when we have a new banner to show
     */
    public static interface ResultsListener {
        /**
         * Here's a list of banners we should show to the user, they should append these to the
         * end of the list of banners we can show and display them when they can
         * @param ads list of banners
         */
        void showResults(List<BannerResult> ads);

        /**
         * Remove results from the container
         * @param ads results to remove
         */
        void removeResults(List<BannerResult> ads);
    }
}
