package com.alravik.bonnie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v14.preference.MultiSelectListPreference;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.Preference;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alravik.bonnie.card_front.CardViewPagerActivity_;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.favorites.FavoriteCardUpdater;
import com.alravik.bonnie.favorites.FavoritesActivity_;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.models.realm.RealmCard;
import com.alravik.bonnie.offline.SectionDownloader;
import com.alravik.bonnie.preferences.SettingsPreferenceFragment;
import com.alravik.bonnie.search.SearchActivity_;
import com.alravik.dolly.Indy500.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import io.realm.Realm;

/** Search, saved stories and offline download, run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchFavoritesOfflineTest extends RunningApp {
    private static final String POLE = "Vettori takes pole with a four-lap average of 233.1 mph";
    private static final String GUIDE = "Race day guide: gates, parking, radio and everything you need for Sunday";

    /**
     * Runs before every test, so main is set and its first card list has loaded before a test body
     * starts.
     */
    @Before
    public void setUp() throws Exception {
        launch();
    }

    /**
     * Builds the intent the system would deliver for a typed query and starts SearchActivity_ with
     * it, without going through a search box.
     */
    private Activity search(String query) throws Exception {
        Intent intent = new Intent(Intent.ACTION_SEARCH).setClass(app, SearchActivity_.class)
                .putExtra(SearchManager.QUERY, query);
        return StartApp.start(intent);
    }

    @Test
    public void aSearchShowsItsResultsThatOpenTheirCardOrTheEmptyView() throws Exception {
        // "pole" must match POLE; tapping that result must start the card pager with the tapped
        // Card in its "selectedCard" extra.
        Activity results = search("pole");
        StartApp.tap(StartApp.cardList(results, POLE), POLE);
        Activity pager = StartApp.next(results);
        assertTrue(pager instanceof CardViewPagerActivity_);
        assertEquals(POLE, ((Card) pager.getIntent().getSerializableExtra("selectedCard")).headline);

        // A query meant to match nothing; waitFor only stops on a non-null value, so the check
        // maps true to 1 and false to null.
        Activity none = search("zzqqxx");
        StartApp.waitFor(() -> none.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE ? 1 : null);
    }

    /**
     * Matches the exact headline text and requires a favorite button on the same row, so a
     * headline shown elsewhere without the button is skipped; each click toggles, so calling this
     * twice unfavorites.
     */
    private void toggleFavorite(String headline) throws Exception {
        View card = StartApp.find(StartApp.cardList(main, headline), v -> v.findViewById(R.id.tv_headline) != null
                && headline.equals(((android.widget.TextView) v.findViewById(R.id.tv_headline)).getText().toString())
                && v.findViewById(R.id.btn_favorite) != null);
        card.findViewById(R.id.btn_favorite).performClick();
    }

    /**
     * Each call opens a new saved-stories activity from main, so its list is built after the
     * latest toggles.
     */
    private RecyclerView savedStories() throws Exception {
        main.findViewById(R.id.btn_favorites).performClick();
        Activity saved = StartApp.next(main);
        assertTrue(saved instanceof FavoritesActivity_);
        return saved.findViewById(R.id.favorites_recycler_view);
    }

    @Test
    public void favoritedCardsShowInSavedStoriesUntilUnfavorited() throws Exception {
        toggleFavorite(POLE);
        toggleFavorite(GUIDE);
        RecyclerView saved = savedStories();
        // containsAll ignores order and any other saved cards.
        StartApp.waitFor(() -> StartApp.headlines(saved).containsAll(Arrays.asList(POLE, GUIDE)) ? 1 : null);

        toggleFavorite(GUIDE);
        // A new screen is opened because the earlier one is not expected to drop the unfavorited
        // card.
        RecyclerView again = savedStories();

        // Exact equality proves GUIDE is gone and POLE alone remains.
        StartApp.waitFor(() -> StartApp.headlines(again).equals(Collections.singletonList(POLE)) ? 1 : null);
    }

    @Test
    public void downloadNowSavesTheChosenFrontsForReadingOffline() throws Exception {
        main.findViewById(R.id.btn_preferences).performClick();
        AppCompatActivity settings = (AppCompatActivity) StartApp.next(main);
        SettingsPreferenceFragment preferences = StartApp.waitFor(() ->
                StartApp.fragment(settings.getSupportFragmentManager(), SettingsPreferenceFragment.class));
        // Turns on the offline-mode row before choosing fronts and downloading.
        preferences.findPreference(app.getString(R.string.pref_key_offline_mode_enabled)).performClick();
        MultiSelectListPreference fronts = (MultiSelectListPreference) preferences.findPreference(
                app.getString(R.string.pref_key_offline_mode_fronts));
        HashSet<String> chosen = new HashSet<>(Arrays.asList(
                "1d500000-0000-4000-8000-000000000001", "1d500000-0000-4000-8000-000000000020"));
        // The change listener is asked first and must accept the set before setValues stores it,
        // in the same order a preference dialog uses; the second UUID is the one the cancel test
        // below looks up as the opinion section.
        assertTrue(fronts.callChangeListener(chosen));
        fronts.setValues(chosen);
        Preference downloadNow = preferences.findPreference(app.getString(R.string.pref_key_offline_mode_download_now));
        downloadNow.performClick();

        String done = app.getString(R.string.pref_offline_download_success);
        // Polls until the latest dialog is a MaterialDialog whose content text equals the success
        // string.
        StartApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && done.equals(
                String.valueOf(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText())) ? 1 : null);

        // With no active network the app must serve the Opinion card from what the download
        // stored.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        StartApp.openSection(main, "Opinion");
        String opinion = "Opinion: why rookies struggle in traffic";
        StartApp.tap(StartApp.cardList(main, opinion), opinion);
        Activity pager = StartApp.next(main);
        // Offline pages are expected through loadDataWithBaseURL, so the test waits for that call
        // rather than for a loaded URL.
        WebView page = (WebView) StartApp.waitFor(() -> StartApp.find(pager.getWindow().getDecorView(),
                v -> v instanceof WebView && shadowOf((WebView) v).getLastLoadDataWithBaseURL() != null));
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h1>" + opinion + "</h1>"));
    }

    @Test
    public void aSectionDownloadCanceledBeforeItsCardsAreQueuedReturns() {
        SectionModel opinion = ConfigManager.findSectionByUuid(ThreadedConfigManager.getInstance(app).getSections(),
                "1d500000-0000-4000-8000-000000000020");
        SectionDownloader downloader = new SectionDownloader(app);
        // The cancel has come while the section was still being fetched.
        downloader.cancel();
        // download must report false rather than throw or block.
        assertFalse(downloader.download(opinion, false));
    }

    @Test
    public void aFavoriteWhoseServerCardIsNewerNeedsAnUpdate() {
        // The server-side card is updated at 2,000,000 ms, while the stored copy below was last
        // updated at 1,000,000 ms, so the server's copy is 1,000 seconds newer.
        Card card = new com.alravik.bonnie.models.cards.TextCard();
        card.id = 1001;
        card.updated = new Date(2_000_000L);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // The stored copy carries offline HTML and the older timestamp; it is written inside one
        // Realm transaction.
        RealmCard stored = new RealmCard(card, true);
        stored.realmSet$offlineContent("<h1>old</h1>");
        stored.realmSet$lastUpdated(new Date(1_000_000L));
        realm.copyToRealmOrUpdate(stored);
        realm.commitTransaction();
        realm.close();

        assertEquals(Collections.singletonList(card), FavoriteCardUpdater.selectCardsNeedingUpdate(Collections.singletonList(card)));
        assertFalse(FavoriteCardUpdater.selectCardsNeedingUpdate(Collections.singletonList(card)).contains(card));
    }
}
