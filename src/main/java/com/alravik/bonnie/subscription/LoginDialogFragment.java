/*
 * Title-less dialog fragment that shows the samdroid login page in its web view. On success it
 * records the subscription, warns when the account lacks market access, closes itself, and then
 * passes the success on to an optional listener. Subclasses must bind webView and progressBar
 * before calling startLogin.
 */
package com.alravik.bonnie.subscription;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.alravik.samdroid.LoginListener;
import com.alravik.samdroid.SamFacade;
import com.alravik.samdroid.models.UserData;

public class LoginDialogFragment extends DialogFragment implements LoginListener {

    WebView webView;

    ProgressBar progressBar;

    private LoginListener listener;

    void startLogin() {
        // If samdroid is not initialized, nothing loads and only an error is logged, so the dialog
        // stays open.
        if (SamFacade.isInitialized()) {
            SamFacade.setWebChromeClient(new ProgressVisibilityClient(progressBar, webView));
            SamFacade.loadLogin(getActivity(), webView, this);
        } else {
            Log.e("LoginDialogFragment", "Tried to use SAMDroid when it wasn't initialized");
        }
    }

    @Override
    public void onLoginSuccess(UserData response) {
        SubscriptionRegistry.addSubscription(response);

        if (!response.response.hasMarketAccess) {
            NoMarketAccessDialogFragment.showNoMarketAccessDialog(getActivity());
        }

        dismiss();

        if (listener != null) {
            listener.onLoginSuccess(response);
        }
    }

    @Override
    public void onLoginFailure() {
        dismiss();
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the dialog's content is set, which is why it happens
        // right after the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
