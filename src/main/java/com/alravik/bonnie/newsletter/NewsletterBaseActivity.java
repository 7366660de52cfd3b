/*
 * Starts account creation inside a web view for one email address. setupAccount paints the frame
 * white and builds an account-creation request wired to the web view, a progress client and a
 * login listener. It then hands the request to SamFacade with the Gup hostname and the
 * uaid.android value from the configuration.
 */
package com.alravik.bonnie.newsletter;

import android.widget.FrameLayout;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.config.Gup;
import com.alravik.bonnie.subscription.ProgressVisibilityClient;
import com.alravik.bonnie.subscription.AccountWebActivity;
import com.alravik.dolly.Indy500.R;
import com.alravik.samdroid.SamFacade;
import com.alravik.samdroid.LoginListener;
import com.alravik.samdroid.models.UserData;
import com.alravik.samdroid.AccountCreationBuilder;

public class NewsletterBaseActivity extends AccountWebActivity {

    ConfigManager appConfig;

    FrameLayout webViewFrame;

    String email;

    /**
     * appConfig, email and the bound views must be set before this runs. A login failure
     * triggers no action.
     */
    public void setupAccount() {
        webViewFrame.setBackgroundColor(getResources().getColor(R.color.white));
        AccountCreationBuilder builder = new AccountCreationBuilder(this)
                .withChromeClient(new ProgressVisibilityClient(progressBar, webView))
                .withWebView(webView)
                .withListener(new LoginListener() {
                    @Override
                    public void onLoginSuccess(UserData userData) {
                        // A successful login passes the user data to the inherited
                        // onUserDataReceived.
                        onUserDataReceived(userData);
                    }

                    @Override
                    public void onLoginFailure() {

                    }
                });
        // gup must not be null here, since its fields are read directly.
        Gup gup = appConfig.getGup();
        SamFacade.startAccountCreationWithUser(builder,
                gup.hostname, gup.uaid.android, this.email);

    }
}
