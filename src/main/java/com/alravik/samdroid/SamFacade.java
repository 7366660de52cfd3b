/*
 * Static entry point that keeps one shared SamUrlFactory and hands it to the loaders, the account
 * creation builder and the user data fetcher. getConfig, the two page loaders,
 * startAccountCreation and getSessionUrl call requireInitialized and throw until configure has
 * run. Sessions and receipts live in SessionStorage, so autoLogin, logout and whenReceiptPresent
 * work from what earlier flows stored.
 */
package com.alravik.samdroid;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.alravik.samdroid.models.Receipt;
import com.alravik.samdroid.models.SAMSession;
import com.alravik.samdroid.models.UserData;

public class SamFacade {
    private static SamUrlFactory urlFactory = new SamUrlFactory();
    /**
     * Set only by configure and never reset; requireInitialized checks it.
     */
    private static boolean initialized = false;
    /**
     * Passed to each loader; while null, which is how it starts, the loader builds its own.
     */
    private static SamWebViewClient webViewClient;
    private static SamWebChromeClient webChromeClient;

    public static void configure(SamConfig samConfig) {
        urlFactory.configure(samConfig);
        initialized = true;
    }

    public static SamConfig getConfig() {
        requireInitialized();
        return urlFactory.getConfig();
    }

    public static void setWebChromeClient(SamWebChromeClient chromeClient){
        webChromeClient = chromeClient;
    }

    /**
     * Fetches user data only for a valid stored session and posts the result or the error to the
     * main thread. Without one, onNoSession is called at once on the caller's thread, before this
     * method returns.
     */
    public static void autoLogin(Context context, final AutoLoginListener listener){
        SAMSession session = SessionStorage.loadSession(context);
        if (session.isValid()) {
            new UserDataFetcher(urlFactory).fetchUserData(session, new UserDataListener() {
                @Override
                public void onUserData(final UserData userData) {
                    Log.d("SAMDroid", "autoLogin got UserData");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUserData(userData);
                        }
                    });
                }

                @Override
                public void onError(String error) {
                    Log.e("SAMDroid", error);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError();
                        }
                    });
                }
            });
        } else {
            listener.onNoSession();
            Log.d("SAMDroid", "sessionKey or autologin key is empty");
        }
    }

    public static void loadLogin(Context context, WebView webView, LoginListener listener) {
        requireInitialized();
        LoginWebViewLoader loginLoader = new LoginWebViewLoader(context, urlFactory);
        loginLoader.load(webView, webViewClient, webChromeClient, listener);
    }

    public static void loadAccountLookup(Context context, WebView webView, final LoginListener listener) {
        requireInitialized();
        AccountLookupWebViewLoader loader = new AccountLookupWebViewLoader(context, urlFactory);
        loader.load(webView, webViewClient, webChromeClient, listener);
    }

    /**
     * Every autoLogin outcome reaches the callback, since AutoLoginAdapter maps no session and
     * errors to null user data, so submitReceipt runs in each case: on the main thread after a
     * fetch, or synchronously when no session is stored.
     */
    public static void startAccountCreation(Activity activity, final AccountCreationBuilder builder) {
        requireInitialized();

        builder.withUrlFactory(urlFactory);
        SamFacade.autoLogin(activity, new AutoLoginAdapter(new AutoLoginAdapter.UserDataCallback() {
            @Override
            public void onUserData(UserData userData) {
                builder.submitReceipt();
            }
        }));
    }

    /**
     * Gives the builder the shared factory and opens the account page at once, with no auto login
     * step.
     */
    public static void startAccountCreationWithUser(final AccountCreationBuilder builder, String brand, String state, String siteId) {
        builder.withUrlFactory(urlFactory);
        builder.openAccountPage(brand, state, siteId);
    }

    public static void logout(Context context) {
        SessionStorage.clearSession(context);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    private static void requireInitialized() {
        if (!initialized) {
            throw new RuntimeException("SAM used before being initialized");
        }
    }

    /**
     * Checks whether a stored receipt is present.
     *
     * @param context  Android context
     * @param listener A listener to receive notifications when the receipt is present
     */
    public static void whenReceiptPresent(Context context, ReceiptCheckListener listener) {
        // The listener is called only when a receipt is stored and parses; otherwise nothing is
        // called.
        Receipt receipt = SessionStorage.loadReceipt(context);

        if (receipt != null) {
            listener.onReceiptFound();
        }
    }

    /**
     * Example: with a valid stored key K this returns the ui base with an empty path plus
     * ?sessionKey=K; without one, the bare ui base.
     */
    public static String getSessionUrl(Context context) {
        requireInitialized();
        Uri.Builder builder = Uri.parse(urlFactory.getUiUrl("")).buildUpon();

        SAMSession session = SessionStorage.loadSession(context);
        if (session != null && session.isValid()) {
            builder.appendQueryParameter("sessionKey", session.getSessionKey());
        }

        return builder.build().toString();
    }
}
