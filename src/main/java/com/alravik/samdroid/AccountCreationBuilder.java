package com.alravik.samdroid;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alravik.samdroid.models.Receipt;
import com.alravik.samdroid.models.SAMSession;
import com.alravik.samdroid.models.UserData;

import java.util.UUID;

public class AccountCreationBuilder {
    private LoginListener listener;
    private SamWebViewClient.SamFlowListener flowListener;
    private WebView webView;
    private SamWebChromeClient chromeClient;
    private Activity activity;
    private SamUrlFactory urlFactory;

    public AccountCreationBuilder(Activity activity) {
        this.activity = activity;
    }

    public AccountCreationBuilder withChromeClient(SamWebChromeClient client) {
        this.chromeClient = client;
        return this;
    }

    public AccountCreationBuilder withListener(LoginListener listener) {
        this.listener = listener;
        return this;
    }

    public AccountCreationBuilder withWebView(WebView webView) {
        this.webView = webView;
        return this;
    }

    /**
     * Package-private, so callers outside the package do not supply it; SamFacade sets it just
     * before starting either path.
     */
    AccountCreationBuilder withUrlFactory(SamUrlFactory urlFactory) {
        this.urlFactory = urlFactory;
        return this;
    }

    /**
     * Fills in a plain SamWebChromeClient when none was given, then throws a RuntimeException for
     * the first missing WebView, listener, URL factory or activity, so nothing loads with a
     * partial setup.
     */
    private void validate(){
        if (this.chromeClient == null) {
            this.chromeClient = new SamWebChromeClient();
        }

        if(this.webView == null) {
            throw new RuntimeException("You must supply a WebView");
        }

        if (this.listener == null) {
            throw new RuntimeException("You must supply a SamLoginListener");
        }

        if (this.urlFactory == null) {
            throw new RuntimeException("You must supply a SamUrlFactory");
        }

        if (this.activity == null) {
            throw new RuntimeException("You must supply an Activity");
        }
    }

    /**
     * A missing or unencodable receipt is only logged: no page loads and the listener hears
     * nothing.
     */
    void submitReceipt() {
        validate();

        Receipt receipt = SessionStorage.loadReceipt(activity);
        if(receipt == null){
            Log.e("SAMAccountCreation", "Receipt was null");
        } else {
            String receiptEncoded = receipt.getAsEncodedJSON();
            if(receiptEncoded == null){
                Log.e("SAMAccountCreation", "Encoded receipt was null");
            } else {
                String url = buildReceiptUrl(receiptEncoded);
                // log without the query, which carries the receipt and session key
                Log.d("SAMAccountCreation", url.split("\\?")[0]);
                loadPage(url);
            }
        }
    }

    void openAccountPage(String brand, String state, String siteId) {
        validate();

        Uri.Builder builder = Uri.parse(urlFactory.getLoginUrl(brand, state)).buildUpon();
        builder.appendQueryParameter("cancel-url", "app://cancel");
        builder.appendQueryParameter("authenticated-url", "app://createUserAndLoginSuccessful");
        builder.appendQueryParameter("bypass-returning-user", String.valueOf(true));
        builder.appendQueryParameter("pp-username", siteId);

        SAMSession session = SessionStorage.loadSession(activity);
        if (session.isValid()) {
            builder.appendQueryParameter("session-key", session.getSessionKey());
        }

        loadPage(builder.build().toString());
    }

    /**
     * A fresh SamWebViewClient is installed on each call so redirects reach this builder. Cookies
     * are cleared, and JavaScript and DOM storage enabled, before loadUrl so the first page
     * already runs with that setup.
     */
    private void loadPage(String url) {
        webView.setWebViewClient(new SamWebViewClient(new AccountFlowListener()));

        // Get rid of cached cookies
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            CookieManager.getInstance().removeAllCookie();
        }

        webView.setWebChromeClient(chromeClient);

        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);

        webView.loadUrl(url);
    }

    private String buildReceiptUrl(String encodedReceipt) {
        Uri.Builder builder = Uri.parse(urlFactory.getUiUrl("user-create-or-activate")).buildUpon();
        builder.appendQueryParameter("transactionReceipt", encodedReceipt);
        builder.appendQueryParameter("orderId", UUID.randomUUID().toString());
        builder.appendQueryParameter("cancelURL", "app://cancel");

        SAMSession session = SessionStorage.loadSession(activity);
        if (session.isValid()) {
            builder.appendQueryParameter("sessionKey", session.getSessionKey());
        }

        return builder.build().toString();
    }

    private class AccountFlowListener implements SamWebViewClient.SamFlowListener {
        @Override
        public void onApplicationLoaded() {
            if (flowListener != null) {
                flowListener.onApplicationLoaded();
            }
        }

        @Override
        public void onLoginSuccess(int dismissFlowIn, SAMSession session) {
            Log.d("SAMAccountCreation", "dismissFlowIn: " + dismissFlowIn + " | SAMSession: " + session);

            if(flowListener != null) {
                flowListener.onLoginSuccess(dismissFlowIn, session);
            }

            // Session saved and receipt removed before the fetch, so a failed user lookup still
            // leaves the new session stored and the receipt gone.
            SessionStorage.saveSession(activity, session);
            SessionStorage.clearReceipt(activity);

            // The fetch answers on an OkHttp worker thread, hence the posts to the main looper
            // below.
            new UserDataFetcher(urlFactory).fetchUserData(session, new UserDataListener() {
                @Override
                public void onUserData(final UserData userData) {
                    // Success and failure are both posted to the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoginSuccess(userData);
                        }
                    });
                }

                @Override
                public void onError(String message) {
                    Log.e("SAMCreate", message);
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
            if (flowListener != null) {
                flowListener.onCancel();
            }
            // The caller hears of a cancel as a failure, as with the login pages.
            listener.onLoginFailure();
        }
    }
}
