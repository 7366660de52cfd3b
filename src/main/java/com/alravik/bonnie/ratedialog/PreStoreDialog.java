/*
 * Shows the dialog that follows a positive rating. It contains an inflated RateAppPreStoreView,
 * whose button opens the store listing. A neutral button opens positive feedback instead.
 * appConfig supplies every string and must be set before onCreateDialog runs, which
 * InjectedPreStoreDialog does in onCreate.
 */
package com.alravik.bonnie.ratedialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.feedback.FeedbackType;
import com.alravik.bonnie.feedback.FeedbackTypeDialog;
import com.alravik.dolly.Indy500.R;

public class PreStoreDialog extends DialogFragment {
    ConfigManager appConfig;

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflates and binds the view on the spot, so its strings and the rate-button listener are
        // ready before it is placed in the dialog.
        RateAppPreStoreView preStoreView = InflatedRateAppPreStoreView.build(getActivity());
        return new MaterialDialog.Builder(getActivity())
                .title(appConfig.getString(R.string.rate_app_pre_store_title))
                .customView(preStoreView, true)
                .neutralText(appConfig.getString(R.string.rate_app_pre_store_feedback_button))
                .neutralColorRes(R.color.primaryColor)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Shown through the activity's support fragment manager, because this
                        // dialog's own fragment manager is not used for it.
                        FeedbackTypeDialog.newBuilder()
                                .feedbackType(FeedbackType.POSITIVE)
                                .build()
                                .show(getActivity().getSupportFragmentManager(), "feedback_dialog_fragment");
                    }
                })
                .titleGravity(GravityEnum.CENTER)
                .show();
    }
}
