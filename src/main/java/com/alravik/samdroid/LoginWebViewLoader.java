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

public class LoginWebViewLoader {
    private final Context context;
    private final SamUrlFactory urlFactory;

    public LoginWebViewLoader(Context context, SamUrlFactory urlFactory) {
        this.context = context;
        this.urlFactory = urlFactory;
    }

    /**
     * A caller's own client replaces the default one entirely, so listener is then unused by this
     * method; a null chrome client becomes a plain SamWebChromeClient.
     */
    public void load(WebView webView, SamWebViewClient client, SamWebChromeClient chromeClient, final LoginListener listener) {
        if (client == null) {
            client = new SamWebViewClient(
                    new SamWebViewClient.NoOpFlowListener() {
                        @Override
                        public void onLoginSuccess(int dismissFlowIn, final SAMSession session) {
                            Log.d("SAMDroid", "SAM LoginSuccess event, getting user data");
                            // Stored first, so a failed user data fetch still leaves this session
                            // saved for a later autoLogin.
                            SessionStorage.saveSession(context, session);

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
                                    Log.e("SAMLogin", message);
                                    // Posted like the success path, so both fetch outcomes reach
                                    // the listener on the main thread.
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

        // Clients and settings go in before loadUrl so the first page already runs with them.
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

        // Example: with production settings the URL is the configured ui base plus login/, then
        // ?cancelURL=app%3A%2F%2Fcancel.
        Uri.Builder loginUrlBuilder = Uri.parse(urlFactory.getUiUrl("login")).buildUpon();
        loginUrlBuilder.appendQueryParameter("cancelURL", "app://cancel");
        Uri loginUrl = loginUrlBuilder.build();
        webView.loadUrl(loginUrl.toString());
    }
}
