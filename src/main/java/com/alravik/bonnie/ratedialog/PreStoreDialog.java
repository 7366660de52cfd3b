package com.alravik.bonnie.ratedialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.b_2;
import com.afollestad.materialdialogs.e_2;
import com.afollestad.materialdialogs.f_2;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.feedback.FeedbackType;
import com.alravik.bonnie.feedback.FeedbackTypeDialog;
import com.alravik.dolly.Indy500.R;

/**
 * Shown after a positive rating. The custom view holds the store button; this dialog's own button
 * opens feedback.
 */
public class PreStoreDialog extends DialogFragment {
    ConfigManager appConfig;

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        RateAppPreStoreView preStoreView = InflatedRateAppPreStoreView.build(getActivity());
        // appConfig must be set before this point; InjectedPreStoreDialog sets it in onCreate.
        return new f_2.a_2(getActivity())
                .a(appConfig.getString(R.string.rate_app_pre_store_title))
                .a(preStoreView, true)
                .d(appConfig.getString(R.string.rate_app_pre_store_feedback_button))
                .j(R.color.primaryColor)
                .c(new f_2.j() {
                    @Override
                    public void a(f_2 dialog, b_2 which) {
                        // The feedback is typed POSITIVE because the user only reaches this dialog
                        // through a positive rating.
                        FeedbackTypeDialog.createBuilder()
                                .feedbackType(FeedbackType.POSITIVE)
                                .a()
                                .show(getActivity().getSupportFragmentManager(), "feedback_dialog_fragment");
                    }
                })
                .a(e_2.CENTER)
                .e();
    }
}
