package com.alravik.bonnie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.alravik.bonnie.card_front.CardViewPagerActivity_;
import com.alravik.bonnie.card_front.cards.NewsletterCardItemView;
import com.alravik.bonnie.paywall.PaywallDialogFragment;
import com.alravik.bonnie.subscription.LoginDialogFragment;
import com.alravik.bonnie.subscription.NoMarketAccessDialogImpl;
import com.alravik.bonnie.subscription.SubscriptionOptionsActivity_;
import com.alravik.bonnie.subscription.SubscriptionRegistry;
import com.alravik.dolly.Indy500.R;
import com.alravik.samdroid.AccountCreationBuilder;
import com.alravik.samdroid.LoginListener;
import com.alravik.samdroid.SamConfig;
import com.alravik.samdroid.SamFacade;
import com.alravik.samdroid.SamUrlFactory;
import com.alravik.samdroid.SessionStorage;
import com.alravik.samdroid.UserDataFetcher;
import com.alravik.samdroid.UserDataListener;
import com.alravik.samdroid.models.SAMSession;
import com.alravik.samdroid.models.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Subscriber login, auto-login, no market access, in-app subscription and newsletter signup. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountSubscriptionNewsletterTest extends RunningApp {
    /**
     * SUBSCRIBER logs in with "checkered-flag" and NO_ACCESS with "green-flag". LOCKED is the
     * headline of a card that shows the paywall until the user has access.
     */
    private static final String SUBSCRIBER = "pat.keller@indy500.example";
    private static final String NO_ACCESS = "robin.ames@indy500.example";
    private static final String LOCKED = "Rookie Aoki survives the Fast Six shootout to start on the front row";

    /** Scrolls the home list until a view it shows passes the test. */
    private View scrollTo(Predicate<View> test) throws Exception {
        // Each position is scrolled to, and the main looper is idled so the item is laid out
        // before the search. A list of n items gets n tries. Running off the end throws
        // AssertionError, which newsletterCard turns into null.
        RecyclerView home = StartApp.loadedCards(main.getWindow().getDecorView());
        for (int i = 0; i < home.getAdapter().getItemCount(); i++) {
            home.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View found = StartApp.find(home, test);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("Not on the home front");
    }

    private void tapLockedCard() throws Exception {
        // The predicate matches the headline TextView itself, so the tap goes to its parent, the
        // view that holds it.
        View card = scrollTo(v -> v instanceof TextView && LOCKED.equals(((TextView) v).getText().toString()));
        StartApp.tap((View) card.getParent(), LOCKED);
    }

    /** The home front's newsletter card where it offers a newsletter, else null. */
    private View newsletterCard() throws Exception {
        try {
            // The header's grandparent is taken as the card. isShown keeps a hidden header from
            // matching, so a card that no longer offers a newsletter counts as none.
            return (View) scrollTo(v -> v.getId() == R.id.tv_newsletter_header && v.isShown()).getParent().getParent();
        } catch (AssertionError none) {
            return null;
        }
    }

    private static String header(View card) {
        return ((TextView) card.findViewById(R.id.tv_newsletter_header)).getText().toString();
    }

    /** Signs up for the card's newsletter with a good address: the thanks it shows then. */
    private static TextView signUp(View card) throws Exception {
        ((EditText) card.findViewById(R.id.et_newsletter_email)).setText("lee.fan@indy500.example");
        // The thanks view is looked up before the click, and waitFor polls until that view is
        // shown.
        card.findViewById(R.id.btn_newsletter_submit).performClick();
        TextView thanks = card.findViewById(R.id.tv_newsletter_thanks);
        return StartApp.waitFor(() -> thanks.isShown() ? thanks : null);
    }

    /** Signs up for the card's newsletter with a good address, then starts the app afresh. */
    private void signUpAndRestart(View card) throws Exception {
        signUp(card);
        // Signing up starts another activity, the account page. Waiting for its intent means the
        // signup has finished before Host.prepare and launch bring up a new main screen, which the
        // next newsletterCard call then searches.
        StartApp.waitFor(() -> shadowOf(app).getNextStartedActivity()); // the account prompt
        Host.prepare();
        launch();
    }

    private <T> T shown(Class<T> type) throws Exception {
        // This waits until main's support fragment manager holds a fragment of the given type and
        // returns it.
        return StartApp.waitFor(() -> StartApp.fragment(((AppCompatActivity) main).getSupportFragmentManager(), type));
    }

    /** Posts a login form, as a browser does, to this page: the answer, redirects not followed. */
    private static HttpURLConnection post(String page, String email, String password) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(page).openConnection();
        // Redirects are not followed, so the Location header of a good login stays readable. A
        // wrong password answers with a page body and has no Location.
        post.setInstanceFollowRedirects(false);
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            // Both fields are URL-encoded in UTF-8, so the '@' of an e-mail goes out as %40.
            out.write(("email=" + URLEncoder.encode(email, StandardCharsets.UTF_8)
                    + "&password=" + URLEncoder.encode(password, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        }
        return post;
    }

    /**
     * The browser's part of the page the web view shows: posts its form with this e-mail and
     * password and hands an app:// redirect to the web view's client. Returns the redirect, or the
     * page the stand-in answered instead.
     */
    private static String submit(WebView web, String email, String password) throws Exception {
        // The page must hold a POST form, which a plain fetch of the same URL checks. That form's
        // URL then gets the credentials.
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(StartApp.fetch(page).contains("<form method=\"post\">"));
        HttpURLConnection post = post(page, email, password);
        String location = post.getHeaderField("Location");
        // Without a Location header the login failed, and the body is returned so the caller can
        // look for the error text.
        if (location == null) {
            return new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location));
        return location;
    }

    private static String text(Dialog dialog) {
        StringBuilder texts = new StringBuilder();
        // The predicate always answers false, so find visits every view in the tree. Each shown
        // TextView adds its text and a newline.
        StartApp.find(dialog.getWindow().getDecorView(), v -> {
            if (v instanceof TextView && v.isShown()) {
                texts.append(((TextView) v).getText()).append('\n');
            }
            return false;
        });
        return texts.toString();
    }

    @Test
    public void theSubscriberLogsInFromThePaywallAndOutInTheSettings() throws Exception {
        // Shows that a wrong password keeps the login dialog open, while the right one closes the
        // paywall, shows the subscriber's name and lets the locked card open in the card pager.
        // Logging out in the settings then takes access away again.
        launch();
        tapLockedCard();
        PaywallDialogFragment paywall = shown(PaywallDialogFragment.class);
        StartApp.tap(paywall.getView(), "Log in");
        LoginDialogFragment login = shown(LoginDialogFragment.class);
        WebView web = StartApp.loadedWebView(login.getView());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.getBaseUrl() + "/sam/android_phone/ui/login/"));

        assertTrue(submit(web, SUBSCRIBER, "pit-lane").contains("Wrong e-mail or password."));
        assertTrue(login.isAdded());

        assertTrue(submit(web, SUBSCRIBER, "checkered-flag").startsWith("app://loginSuccessful?sessionKey="));
        // When the user's name appears on the main screen, the user data fetched with the new
        // session key has arrived.
        StartApp.waitFor(() -> StartApp.find(main.getWindow().getDecorView(),
                v -> v instanceof TextView && "Pat Keller".contentEquals(((TextView) v).getText())));
        // The paywall must leave once access is granted. Only then does a second tap on the locked
        // card open the pager instead of the paywall.
        StartApp.waitFor(() -> paywall.isAdded() ? null : true);
        tapLockedCard();
        assertTrue(StartApp.next(main) instanceof CardViewPagerActivity_);

        main.findViewById(R.id.btn_preferences).performClick();
        Activity settings = StartApp.next(main);
        StartApp.waitFor(() -> StartApp.find(settings.getWindow().getDecorView(),
                v -> v instanceof TextView && "Log out".contentEquals(((TextView) v).getText())));
        // Waiting for "Log out" first makes sure the settings screen has rendered the logged-in
        // state before the tap.
        StartApp.tap(settings.getWindow().getDecorView(), "Log out");
        StartApp.waitFor(() -> StartApp.find(settings.getWindow().getDecorView(),
                v -> v instanceof TextView && "Log in".contentEquals(((TextView) v).getText())));
        assertFalse(SubscriptionRegistry.hasAccess2());
    }

    @Test
    public void aStoredSessionLogsInAtTheNextStart() throws Exception {
        String key = post(server.getBaseUrl() + "/sam/android_phone/ui/login/", SUBSCRIBER, "checkered-flag")
                .getHeaderField("Location").replace("app://loginSuccessful?sessionKey=", "");
        SessionStorage.saveSession(RuntimeEnvironment.getApplication(), new SAMSession(key));

        launch();
        StartApp.waitFor(() -> StartApp.find(main.getWindow().getDecorView(),
                v -> v instanceof TextView && "Pat Keller".contentEquals(((TextView) v).getText())));
        // Access comes from the stored session alone, without any login screen.
        assertTrue(SubscriptionRegistry.hasAccess2());
    }

    @Test
    public void aUserWithoutMarketAccessIsToldSo() throws Exception {
        launch();
        // The home screen's own login button is used here, not the paywall. Idling the looper runs
        // the click before the dialog is looked for.
        main.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = StartApp.loadedWebView(shown(LoginDialogFragment.class).getView());
        // The answer is ignored. The dialog that must follow and the missing access are what
        // count.
        submit(web, NO_ACCESS, "green-flag");
        shown(NoMarketAccessDialogImpl.class);
        assertFalse(SubscriptionRegistry.hasAccess2());
    }

    @Test
    public void theOptionsScreenListsTheProductsAndTheStoreRefusesThePurchase() throws Exception {
        launch();
        main.findViewById(R.id.btn_subscribe).performClick();
        Activity options = StartApp.next(main);
        assertTrue(options instanceof SubscriptionOptionsActivity_);
        TextView monthly = options.findViewById(R.id.tv_sub_monthly_dollars);
        // The prices arrive later than the screen, so this waits until the monthly dollars field
        // has text.
        StartApp.waitFor(() -> monthly.getText().length() > 0 ? true : null);
        // Dollars and cents sit in separate views. "$4" and "99" joined with "." give "$4.99".
        assertEquals("$4.99", monthly.getText() + "." + ((TextView) options.findViewById(R.id.tv_sub_monthly_cents)).getText());
        assertEquals("$39", ((TextView) options.findViewById(R.id.tv_sub_yearly_dollars)).getText().toString());
        assertEquals("Full access, monthly",
                ((TextView) options.findViewById(R.id.tv_full_access_monthly_header)).getText().toString());

        // The store refuses the purchase. That shows a dialog with "Purchase failed", grants no
        // access and leaves the options screen open.
        options.findViewById(R.id.btn_sub_monthly).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(ShadowDialog.getLatestDialog()).contains("Purchase failed"));
        assertFalse(SubscriptionRegistry.hasAccess2());
        assertFalse(options.isFinishing());
    }

    @Test
    public void theNewsletterCardSignsUpAGoodAddressOnly() throws Exception {
        launch();
        View card = scrollTo(v -> v instanceof NewsletterCardItemView);
        EditText email = card.findViewById(R.id.et_newsletter_email);
        // A bad address shows the "Invalid email" dialog. It is dismissed so that it does not
        // cover the card for the signup that follows.
        email.setText("not-an-email");
        card.findViewById(R.id.btn_newsletter_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(ShadowDialog.getLatestDialog()).contains("Invalid email"));
        ShadowDialog.getLatestDialog().dismiss();

        TextView thanks = signUp(card);
        // Either thanks wording is accepted.
        assertTrue(thanks.getText().toString().startsWith("You're in.") || thanks.getText().toString().startsWith("Thanks!"));

        // After a signup the account page is started. Its web view must load the SAM authenticate
        // page with the app's id in the path.
        Activity account = StartApp.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(shadowOf(StartApp.loadedWebView(account.getWindow().getDecorView())).getLastLoadedUrl()
                .startsWith(server.getBaseUrl() + "/sam/login/UA-INDY500-ANDROID/authenticate/"));
    }

    @Test
    public void aNewsletterSignedUpForIsOfferedNoMoreAfterARestart() throws Exception {
        launch();
        // The first signup's header must differ from the header offered after a restart, and after
        // a second signup no card offers a newsletter.
        View card = newsletterCard();
        String first = header(card);
        signUpAndRestart(card);
        card = newsletterCard();
        assertNotEquals(first, header(card));
        signUpAndRestart(card);
        assertNull(newsletterCard());
    }

    @Test
    public void aLoginWhoseUserCannotBeFetchedClosesTheLoginDialog() throws Exception {
        launch();
        main.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LoginDialogFragment login = shown(LoginDialogFragment.class);
        WebView web = StartApp.loadedWebView(login.getView());
        // The login is posted by hand so the server can be stopped between the redirect and its
        // handling, which makes the user fetch fail.
        String redirect = post(shadowOf(web).getLastLoadedUrl(), SUBSCRIBER, "checkered-flag").getHeaderField("Location");
        server.stop(); // the network is gone before the app fetches the user
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
        // A failed fetch must still close the login dialog and leave access off.
        StartApp.waitFor(() -> login.isAdded() ? null : true);
        assertFalse(SubscriptionRegistry.hasAccess2());
    }

    @Test
    public void theAccountPageReportsACancelAndAFailedUserFetchOnTheMainThread() throws Exception {
        launch();
        // onLoginFailure may run on another thread, so the list is safe to add to from any thread.
        // Each entry records whether that call ran on the main looper.
        List<Boolean> failuresOnMainThread = new CopyOnWriteArrayList<>();
        WebView web = new WebView(main);
        AccountCreationBuilder builder = new AccountCreationBuilder(main).withWebView(web).withListener(new LoginListener() {
            @Override
            public void onLoginSuccess(UserData userData) {
            }

            @Override
            public void onLoginFailure() {
                failuresOnMainThread.add(Looper.myLooper() == Looper.getMainLooper());
            }
        });
        SamFacade.startAccountCreationWithUser(builder, "indy500.example", "UA-INDY500-ANDROID", "lee.fan@indy500.example");
        WebViewClient page = shadowOf(web).getWebViewClient();
        // A cancel reports its failure at once, before this call returns, and on the main thread.
        page.shouldOverrideUrlLoading(web, "app://cancel");
        assertEquals(Collections.singletonList(true), failuresOnMainThread);

        server.stop(); // the network is gone when the page has made the account
        // With the server stopped, the user fetch for key k1 fails. Its failure comes later, so
        // the test waits for a second entry and requires it on the main thread too.
        page.shouldOverrideUrlLoading(web, "app://createUserAndLoginSuccessful?session-key=k1");
        StartApp.waitFor(() -> failuresOnMainThread.size() == 2 ? true : null);
        assertEquals(Arrays.asList(true, true), failuresOnMainThread);
    }

    @Test
    public void anErrorPageInsteadOfTheUserIsReportedAsAnError() throws Exception {
        // The gateway answers one 502 with an HTML body instead of user data, and the fetcher's
        // URLs point at it through the config.
        MockWebServer gateway = new MockWebServer();
        gateway.enqueue(new MockResponse().setResponseCode(502).setBody("<html><body>Bad gateway</body></html>"));
        gateway.start();
        try {
            SamConfig config = SamConfig.create();
            config.setLocalServerUrl("http://" + gateway.getHostName() + ":" + gateway.getPort());
            SamUrlFactory urls = new SamUrlFactory();
            urls.configure(config);
            // The reference holds the UserData or the error string, whichever callback runs. It
            // stays null until one does, which is what waitFor polls on.
            AtomicReference<Object> result = new AtomicReference<>();
            new UserDataFetcher(urls).fetchUserData("k1", new UserDataListener() {
                @Override
                public void onUserData(UserData userData) {
                    result.set(userData);
                }

                @Override
                public void onError(String error) {
                    result.set(error);
                }
            });
            // The error names the HTTP status, here 502.
            assertEquals("No user data in the answer, HTTP 502", StartApp.waitFor(result::get));
        } finally {
            // The gateway is shut down even when the assertion fails.
            gateway.shutdown();
        }
    }
}
