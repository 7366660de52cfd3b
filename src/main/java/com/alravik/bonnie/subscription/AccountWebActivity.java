package com.alravik.bonnie.subscription;

import android.webkit.WebView;
import android.widget.ProgressBar;

import com.alravik.bonnie.utils.BaseActivity;
import com.alravik.samdroid.models.UserData;

/**
 * A screen that runs a SAM account page in webView. The account the page signs in to is recorded
 * like a login, and the screen closes.
 */
public class AccountWebActivity extends BaseActivity {

    protected WebView webView;

    protected ProgressBar progressBar;

    public void onUserDataReceived(UserData userData) {
        SubscriptionRegistry.addSubscription(userData);
        closeScreen();
    }

    public void closeScreen() {
        supportFinishAfterTransition();
    }
}
