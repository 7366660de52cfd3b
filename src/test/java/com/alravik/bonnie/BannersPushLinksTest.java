package com.alravik.bonnie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alravik.bonnie.card_front.CardViewPagerActivity_;
import com.alravik.dolly.Indy500.R;
import com.urbanairship.push.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Live banners (breaking news, scoreboard), opened push alerts and links in articles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BannersPushLinksTest extends RunningApp {

    @Before
    public void setUp() throws Exception {
        launch();
    }

    /** Waits for a view under root that shows this text. */
    private static TextView shown(View root, String text) throws Exception {
        return (TextView) StartApp.waitFor(() -> StartApp.find(root,
                v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())));
    }

    /**
     * Requiring a 200 makes a rejected update fail here rather than as a timeout waiting for the
     * screen.
     */
    private void post(String path, String json) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());
    }

    /** The web view of the pager's current page, once it has loaded its article. */
    private static WebView article(Activity pager) throws Exception {
        return StartApp.loadedWebView(StartApp.currentPage(pager));
    }

    /** Opens a push as Urban Airship does: its broadcast, then the screens it starts. */
    private Activity openPush(String... keysAndValues) throws Exception {
        Bundle push = new Bundle();
        // Arguments are read as key, value pairs. ("id", "1014") puts id=1014, and an odd count
        // throws on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            push.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        app.sendBroadcast(new Intent(PushManager.ACTION_NOTIFICATION_OPENED)
                .addCategory(app.getPackageName()).putExtra(PushManager.EXTRA_PUSH_MESSAGE_BUNDLE, push));
        // The broadcast starts a launcher activity, which is started here. The screen the push
        // asks for is the one that launcher starts next.
        Activity launcher = StartApp.start(StartApp.waitFor(() -> shadowOf(app).getNextStartedActivity()));
        return StartApp.next(launcher);
    }

    @Test
    public void aBreakingItemShowsItsBannerWhichClosesAndOpensItsCard() throws Exception {
        View screen = main.getWindow().getDecorView();
        // The banner view is the text's grandparent, and its close button lives there.
        View banner = (View) shown(screen, "BREAKING Rain delay: the start is pushed back 45 minutes").getParent().getParent();
        banner.findViewById(R.id.btn_close).performClick();
        // Waiting ends once no shown text starts with the old headline, so the banner must really
        // be gone.
        StartApp.waitFor(() -> StartApp.find(screen, v -> v instanceof TextView && v.isShown()
                && ((TextView) v).getText().toString().startsWith("BREAKING Rain")) == null ? 1 : null);

        post("/api/bannerservice/breaking", "{\"message\":\"Pit stop times drop\",\"cardId\":\"1012\"}");
        // The pause and resume of main are what make the posted breaking item show up for this
        // test.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        ((View) shown(screen, "BREAKING Pit stop times drop").getParent()).performClick();
        // The card pager is two activities on from main.
        Activity pager = StartApp.next(StartApp.next(main));
        assertEquals(server.getBaseUrl() + "/api/articleservice/view/1012", shadowOf(article(pager)).getLastLoadedUrl());
    }

    @Test
    public void theScoreboardBannerShowsTheLapAndAPostedUpdateChangesIt() throws Exception {
        TextView lap = shown(main.getWindow().getDecorView(), "Lap 120 of 200");
        post("/api/scoreboardservice/live", "{\"gameId\":\"indy500-2025\",\"period\":\"Lap 121\",\"periodStatus\":\"Lap 121 of 200\"}");
        // The same TextView must change its text, not be replaced by a new view.
        StartApp.waitFor(() -> lap.getText().toString().equals("Lap 121 of 200") ? 1 : null);
    }

    @Test
    public void aCardPushOpensThatCardEvenWithAFront() throws Exception {
        // A push with both a card id and a front opens card 1014 in the pager, two screens after
        // the launcher.
        Activity pager = StartApp.next(StartApp.next(openPush("id", "1014", "openfront", "1d500000-0000-4000-8000-000000000020")));
        assertTrue(pager instanceof CardViewPagerActivity_);
        assertEquals(server.getBaseUrl() + "/api/articleservice/view/1014", shadowOf(article(pager)).getLastLoadedUrl());
    }

    @Test
    public void aFrontPushOpensThatSection() throws Exception {
        Activity opened = openPush("openfront", "1d500000-0000-4000-8000-000000000020");
        StartApp.cardList(opened, "Opinion: the case for a twin-race weekend");
    }

    @Test
    public void aUrlPushOpensTheLink() throws Exception {
        // A URL push opens the link with an ACTION_VIEW intent carrying that exact URL.
        Activity opened = openPush("url", server.getBaseUrl() + "/web/schedule.html");
        Intent link = StartApp.waitFor(() -> shadowOf(opened).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(server.getBaseUrl() + "/web/schedule.html", link.getDataString());
    }

    @Test
    public void anArticleLinkOpensItsCardAndAnUnknownIdShowsTheErrorDialog() throws Exception {
        StartApp.tap(StartApp.loadedCards(main.getWindow().getDecorView()),
                "Vettori takes pole with a four-lap average of 233.1 mph");
        Activity pager = StartApp.next(main);
        WebView web = article(pager);
        // The article's HTML is fetched again from the URL the web view loaded, and an openCard
        // link with a numeric id is searched in it.
        Matcher link = Pattern.compile("app://openCard\\?cardId=\\d+").matcher(StartApp.fetch(shadowOf(web).getLastLoadedUrl()));
        assertTrue(link.find());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group());
        Activity related = StartApp.next(StartApp.next(pager));
        // Following the link opens card 1002 in a new pager, two activities after the current one.
        assertEquals(server.getBaseUrl() + "/api/articleservice/view/1002", shadowOf(article(related)).getLastLoadedUrl());

        // An id the server does not know must lead to the error dialog. The wait checks the latest
        // dialog's text, since other dialogs may appear first.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app://openCard?cardId=999999");
        StartApp.next(pager);
        Dialog error = StartApp.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && StartApp.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof TextView
                && "This story could not be loaded.".equals(((TextView) v).getText().toString())) != null
                ? ShadowDialog.getLatestDialog() : null);
        assertTrue(error.isShowing());
    }
}
