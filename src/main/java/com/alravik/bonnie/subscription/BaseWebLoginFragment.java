/*
 * Dialog fragment that loads the samdroid account-lookup page into its web view. A successful
 * result is recorded as a subscription before the dialog closes, and a failure just closes it.
 */
package com.alravik.bonnie.subscription;

import android.support.v4.app.DialogFragment;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.alravik.samdroid.LoginListener;
import com.alravik.samdroid.SamFacade;
import com.alravik.samdroid.models.UserData;

public class BaseWebLoginFragment extends DialogFragment implements LoginListener {

    WebView webView;

    ProgressBar progressBar;

    void startLogin() {
        SamFacade.setWebChromeClient(new ProgressVisibilityClient(progressBar, webView));
        SamFacade.loadAccountLookup(getActivity(), webView, this);
    }

    @Override
    public void onLoginSuccess(UserData response) {
        // The no-market-access dialog is shown on the host activity, yet the subscription below is
        // recorded in both cases.
        if (!response.response.hasMarketAccess) {
            NoMarketAccessDialogFragment.showNoMarketAccessDialog(getActivity());
        }

        SubscriptionRegistry.addSubscription(response);

        dismiss();
    }

    @Override
    public void onLoginFailure() {
        dismiss();
    }
}
