/*
 * These tests drive the settings screen, the rate prompt, the feedback form and the debug screen
 * as a user taps them. Each test starts the app with launch, or seeds stored preferences or files
 * first and then launches. Most tests open settings through openSettings, which also stores the
 * settings activity in a field that later checks read. Dialogs are reached either as the latest
 * shown dialog or by a fragment tag. Rows in dialog lists are tapped with tapRow, and each step
 * idles the main looper before its effect is checked. Results are read from app singletons,
 * shadows, captured console output or the stored preference file.
 */
package com.alravik.bonnie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.images.RateAppPreferences;
import com.alravik.bonnie.images.WlnaWebservicePreferences;
import com.alravik.bonnie.preferences.OfflinePreferences;
import com.alravik.bonnie.preferences.SettingsPreferenceFragment;
import com.alravik.bonnie.utils.AppServerUrls;
import com.alravik.dolly.Indy500.R;
import com.urbanairship.UAirship;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import io.realm.Realm;

/** Settings, the rate prompt, the feedback form and the debug screen, run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsFeedbackRateDebugTest extends RunningApp {
    private static final String POLE = "Vettori takes pole with a four-lap average of 233.1 mph";

    /**
     * Set only by openSettings; tests that read started activities or fragments from it must call
     * openSettings first.
     */
    private AppCompatActivity settings;

    /**
     * Taps the settings button on main, starts the activity it launches and waits until a visible
     * SettingsPreferenceFragment exists.
     */
    private SettingsPreferenceFragment openSettings() throws Exception {
        main.findViewById(R.id.btn_preferences).performClick();
        settings = (AppCompatActivity) StartApp.next(main);
        return StartApp.waitFor(() -> StartApp.fragment(settings.getSupportFragmentManager(), SettingsPreferenceFragment.class));
    }

    /**
     * key is a string resource id whose text is the preference key.
     */
    private Preference preference(SettingsPreferenceFragment preferences, int key) {
        return preferences.findPreference(app.getString(key));
    }

    /** Taps the row of a dialog's list that shows this text. */
    private static void tapRow(Dialog dialog, String text) {
        // Finds the TextView with that exact text, then climbs to the ancestor whose parent is the
        // AdapterView, because performItemClick needs the row itself and its position in the list.
        View row = StartApp.find(dialog.getWindow().getDecorView(),
                v -> v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText())));
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // Lets handlers posted by the click run before the caller checks their effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null until a fragment with that tag is added and has built its dialog, so waitFor
     * keeps polling.
     */
    private static Dialog dialog(AppCompatActivity activity, String tag) throws Exception {
        return StartApp.waitFor(() -> {
            DialogFragment shown = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            return shown == null ? null : shown.getDialog();
        });
    }

    @Test
    public void aTextSizeReachesTheOpenArticlePushTagsReachUrbanAirshipAndLegalRowsOpenTheirPage() throws Exception {
        launch();
        // An article is opened first, and its web view is kept so the text-size change can be
        // checked on a page that is already showing.
        StartApp.tap(StartApp.loadedCards(main.getWindow().getDecorView()), POLE);
        Activity pager = StartApp.next(main);
        WebView article = StartApp.loadedWebView(StartApp.currentPage(pager));

        SettingsPreferenceFragment preferences = openSettings();
        preference(preferences, R.string.pref_key_article_text_size).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapRow(ShadowDialog.getLatestDialog(), "Large");
        // Choosing "Large" must set the open article's text zoom to 125 percent.
        assertEquals(125, article.getSettings().getTextZoom());

        preference(preferences, R.string.pref_key_notifications).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog tags = (MaterialDialog) ShadowDialog.getLatestDialog();
        tapRow(tags, "Qualifying results");
        tags.getActionButton(DialogAction.POSITIVE).performClick();
        // The chosen "Qualifying results" row must add "qualifying" to the push tags, and
        // "all-users" must stay.
        assertTrue(UAirship.shared().getPushManager().getTags().containsAll(Arrays.asList("all-users", "qualifying")));

        PreferenceCategory about = (PreferenceCategory) preference(preferences, R.string.pref_key_group_about);
        // Finds the terms row by its title, since the about group's rows have no key used here.
        for (int i = 0; i < about.getPreferenceCount(); i++) {
            if ("Terms of service".equals(String.valueOf(about.getPreference(i).getTitle()))) {
                about.getPreference(i).performClick();
            }
        }
        String terms = shadowOf(settings).getNextStartedActivity().getDataString();
        assertEquals(server.getBaseUrl() + "/web/legal/terms.html?site=indy500", terms);
        assertTrue(StartApp.fetch(terms).contains("These terms apply to the indy500 app"));
    }

    @Test
    public void theRatePromptShowsAfterEnoughLaunchesAndDaysAndLoveItLeadsToTheStore() throws Exception {
        RateAppPreferences rating = new RateAppPreferences(app);
        // Four recorded launches and a first launch 4 × 24 × 60 × 60 × 1000 = 345,600,000 ms ago
        // are stored before launch, so the prompt's conditions hold on this start.
        rating.getLaunchCount().put(4L);
        rating.getFirstLaunch().put(System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000);
        launch();
        AppCompatActivity screen = (AppCompatActivity) main;
        tapRow(dialog(screen, "rate_app_dialog_fragment"), "Love it");
        dialog(screen, "pre_store_dialog_fragment").findViewById(R.id.btn_rate_app).performClick();
        Intent store = StartApp.waitFor(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void theFeedbackFormSendsItsCategoryAndThanksButAnEmptyCommentSendsNothing() throws Exception {
        // System.out is captured so the feedback request that gets printed can be read; the
        // finally block restores it even when an assertion fails.
        PrintStream console = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            launch();
            preference(openSettings(), R.string.pref_key_send_feedback).performClick();
            // Spinner position 1 is the category later expected as "Subscription" in the sent
            // body.
            MaterialDialog form = (MaterialDialog) dialog(settings, "feedback_dialog_fragment");
            ((Spinner) form.findViewById(R.id.feedback_subject_spinner)).setSelection(1);
            ((EditText) form.findViewById(R.id.et_name)).setText("Ann Driver");
            ((EditText) form.findViewById(R.id.et_email)).setText("ann@example.com");
            // With name and email but no comment, submitting must only set the comment field's
            // error.
            form.getActionButton(DialogAction.POSITIVE).performClick();
            assertEquals("Please enter a comment.",
                    String.valueOf(((TextInputLayout) form.findViewById(R.id.comment_wrapper)).getError()));

            ((EditText) form.findViewById(R.id.et_comment)).setText("More onboard cameras, please");
            form.getActionButton(DialogAction.POSITIVE).performClick();
            // The thank-you fragment is looked up in the framework fragment manager, not the
            // support one.
            StartApp.waitFor(() -> settings.getFragmentManager().findFragmentByTag("thankYou"));
            String sent = log.toString();
            // Splitting on the marker and subtracting one counts its occurrences, so exactly one
            // request was printed, which proves the empty-comment submit sent nothing.
            assertEquals(1, sent.split("Feedback: ").length - 1);
            assertTrue(sent.contains("\"feedbackCategory\":\"Subscription\""));
            assertTrue(sent.contains("\"feedbackBody\":\"More onboard cameras, please\""));
        } finally {
            System.setOut(console);
        }
    }

    @Test
    public void feedbackTheServiceDoesNotAcceptShowsTheErrorAndKeepsTheForm() throws Exception {
        launch();
        preference(openSettings(), R.string.pref_key_send_feedback).performClick();
        MaterialDialog form = (MaterialDialog) dialog(settings, "feedback_dialog_fragment");
        ((EditText) form.findViewById(R.id.et_name)).setText("Ann Driver");
        ((EditText) form.findViewById(R.id.et_email)).setText("ann@example.com");
        ((EditText) form.findViewById(R.id.et_comment)).setText("More onboard cameras, please");
        // The feedback service is not found there: it answers 404.
        new WlnaWebservicePreferences(app).getLocalServerUrl().put(server.getBaseUrl() + "/gone");
        form.getActionButton(DialogAction.POSITIVE).performClick();

        // The expected toast text is read through ThreadedConfigManager, the same source the check
        // compares against.
        String error = ThreadedConfigManager.getInstance(app).getString(R.string.feedback_error);
        StartApp.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()) ? 1 : null);
        // A failed send must neither add the thank-you fragment nor close the form.
        assertNull(settings.getFragmentManager().findFragmentByTag("thankYou"));
        assertTrue(form.isShowing());
    }

    @Test
    public void aBannerCategoryCheckedAgainIsStoredAsEnabled() throws Exception {
        launch();
        Preference banners = preference(openSettings(), R.string.pref_key_banners);
        // Banner choices are checked in the stored SharedPreferences XML file rather than through
        // an API.
        File stored = new File(app.getDataDir(), "shared_prefs/BannerPrefs.xml");
        // Two passes toggle the same row: the first expects "Breaking news" in the stored file,
        // the second expects the disabledCategories set to be empty again.
        for (String expected : new String[] {"<string>Breaking news</string>", "<set name=\"disabledCategories\" />"}) {
            banners.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            MaterialDialog categories = (MaterialDialog) ShadowDialog.getLatestDialog();
            tapRow(categories, "Breaking news");
            categories.getActionButton(DialogAction.POSITIVE).performClick();
            StartApp.waitFor(() -> stored.exists() && new String(Files.readAllBytes(stored.toPath())).contains(expected) ? 1 : null);
        }
    }

    @Test
    public void tenTapsOnVersionOpenTheDebugScreenWhoseEnvironmentChangesTheServerUrl() throws Exception {
        launch();
        Preference version = preference(openSettings(), R.string.pref_key_app_version);
        // Ten clicks on the version row must start the debug screen.
        for (int i = 0; i < 10; i++) {
            version.performClick();
        }
        Activity debug = StartApp.next(settings);
        TextView answer = debug.findViewById(R.id.loadResultText);
        StartApp.waitFor(() -> answer.getText().toString().startsWith("Indy 500 stand-in server") ? 1 : null);

        Spinner environments = debug.findViewById(R.id.settingsSpinner);
        environments.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://services-staging.indy500.example/version", AppServerUrls.getInstance(app).buildUrl("/version", false));
        environments.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(server.getBaseUrl() + "/version", AppServerUrls.getInstance(app).buildUrl("/version", false));
    }

    @Test
    public void theStorageRowShowsTheAppsFewMegabytesAsAThinBar() throws Exception {
        // 16 GB of storage, half free; the app's data takes 2 MB
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4_000_000, 2_000_000, 2_000_000);
        // 2 << 20 is 2,097,152 bytes written over the default Realm file, so the app's data
        // measures 2 MB against the 16 GB registered above, far below the 0.01 weight limit
        // checked at the end.
        Realm realm = Realm.getDefaultInstance();
        Files.write(Paths.get(realm.getPath()), new byte[2 << 20]);
        realm.close();
        // Offline mode is turned on before launch, so the settings screen opens with it already
        // enabled.
        new OfflinePreferences(app).getOfflineModeEnabled().put(true);
        launch();
        SettingsPreferenceFragment preferences = openSettings();
        // Scrolling binds the storage row, so its bar views exist before the test looks them up.
        preferences.scrollToPreference(preference(preferences, R.string.pref_key_offline_storage));
        View appBar = StartApp.waitFor(() -> settings.findViewById(R.id.ind_app_data));
        assertTrue(((LinearLayout.LayoutParams) appBar.getLayoutParams()).weight < 0.01f);
    }
}
