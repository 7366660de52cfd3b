package com.alravik.samdroid;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.alravik.samdroid.models.SAMSession;
import com.alravik.samdroid.models.UserData;

public class AccountLookupWebViewLoader {

    private final Context context;
    private final SamUrlFactory urlFactory;

    public AccountLookupWebViewLoader(Context context, SamUrlFactory urlFactory) {
        this.context = context;
        this.urlFactory = urlFactory;
    }

    /**
     * A null client or chrome client means the defaults built here; a client passed in handles
     * every page event itself, and then listener is never called.
     */
    public void load(final WebView webView, SamWebViewClient client, SamWebChromeClient chromeClient, final LoginListener listener) {
        if (client == null) {
            client = new SamWebViewClient(
                    new SamWebViewClient.NoOpFlowListener() {
                        @Override
                        public void onLoginSuccess(int dismissFlowIn, final SAMSession session) {
                            Log.d("SAMDroid", "SAM LoginSuccess event, getting user data");
                            // Saved before the lookup, so the session stays stored even when
                            // fetching user data fails.
                            SessionStorage.saveSession(context, session);

                            // The fetcher answers off the main thread, which is why each result is
                            // posted to the main looper.
                            new UserDataFetcher(urlFactory).fetchUserData(session, new UserDataListener() {
                                @Override
                                public void onUserData(final UserData userData) {
                                    Log.d("SAMDroid", "Got user data");
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.d("SAMDroid", "Posting user data");
                                            listener.onLoginSuccess(userData);
                                        }
                                    });
                                }

                                @Override
                                public void onError(String message) {
                                    Log.e("SAMActivation", message);
                                    // Posted to the main looper like the success path.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onLoginFailure();
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                            listener.onLoginFailure();
                        }
                    });
        }

        if (chromeClient == null) {
            chromeClient = new SamWebChromeClient();
        }

        webView.setWebViewClient(client);
        webView.setWebChromeClient(chromeClient);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);

        // Get rid of cached cookies
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            CookieManager.getInstance().removeAllCookie();
        }

        // Example: with a local server L this opens
        // L/sam/<clientId>/ui/account-lookup/?cancelURL=app%3A%2F%2Fcancel, as
        // appendQueryParameter percent-encodes the value.
        Uri.Builder loginUrlBuilder = Uri.parse(urlFactory.getUiUrl("account-lookup")).buildUpon();
        loginUrlBuilder.appendQueryParameter("cancelURL", "app://cancel");
        Uri loginUrl = loginUrlBuilder.build();
        webView.loadUrl(loginUrl.toString());
    }
}
