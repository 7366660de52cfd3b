/*
 * Starts the samdroid account-creation flow inside this activity's web view. It attaches a
 * progress client that reveals the page once loading completes and forwards a successful login's
 * user data to onUserDataReceived.
 */
package com.alravik.bonnie.subscription;

import com.alravik.samdroid.AccountCreationBuilder;
import com.alravik.samdroid.LoginListener;
import com.alravik.samdroid.SamFacade;
import com.alravik.samdroid.models.UserData;

public class BaseSubscriptionActivity extends AccountWebActivity {

    /**
     * webView and progressBar must already be bound; CreateOrLinkAccountActivity_ calls this from
     * onViewChanged right after binding them.
     */
    public void startSamLogin() {
        AccountCreationBuilder builder = new AccountCreationBuilder(this)
                .withChromeClient(new ProgressVisibilityClient(progressBar, webView))
                .withWebView(webView)
                .withListener(new LoginListener() {
                    @Override
                    public void onLoginSuccess(UserData userData) {
                        BaseSubscriptionActivity.this.onUserDataReceived(userData);
                    }

                    @Override
                    public void onLoginFailure() {
                    }
                });

        SamFacade.startAccountCreation(this, builder);
    }
}
