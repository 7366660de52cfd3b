/*
 * Dialog that offers subscription options to a user without market access: the button opens
 * SubscriptionOptionsActivity_ and the no-thanks text dismisses the dialog. Subclasses supply
 * resourceProvider and both views and then call bindText, while showNoMarketAccessDialog builds
 * and shows the concrete dialog.
 */
package com.alravik.bonnie.subscription;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.dolly.Indy500.R;

public class NoMarketAccessDialogFragment extends DialogFragment {

    ConfigManager resourceProvider;

    Button optionsButton;

    TextView noThanksText;

    void bindText() {
        optionsButton.setText(resourceProvider.getString(R.string.paywall_subscription_options));
        noThanksText.setText(resourceProvider.getString(R.string.paywall_no_thanks));
    }

    void btnOptions() {
        SubscriptionOptionsActivity_.newBuilder(getActivity())
                .start();
    }

    void tvNoThanks() {
        dismiss();
    }

    public static void showNoMarketAccessDialog(Activity activity) {
        // Needs an AppCompatActivity for its support fragment manager; for any other activity, or
        // null, only an error is logged.
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity compatActivity = (AppCompatActivity) activity;

            NoMarketAccessDialogImpl.newBuilder().build().show(compatActivity.getSupportFragmentManager(),
                    "no_market_access_dialog_fragment");
        } else {
            Log.e("NoMarketAccessDialog", "Tried to launch dialog from non compat Activity");
        }
    }
}
