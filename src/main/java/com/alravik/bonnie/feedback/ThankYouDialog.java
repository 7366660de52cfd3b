/*
 * Dialog thanking the user once feedback is sent; appConfig must be set before onCreateDialog
 * runs.
 */
package com.alravik.bonnie.feedback;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.dolly.Indy500.R;

public class ThankYouDialog extends DialogFragment {
    ConfigManager appConfig;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // show() displays the dialog while it is built, and the same dialog is returned.
        return new MaterialDialog.Builder(getActivity())
                .title(appConfig.getString(R.string.feedback_thanks_title))
                .content(appConfig.getString(R.string.feedback_thanks_content))
                .show();
    }
}
