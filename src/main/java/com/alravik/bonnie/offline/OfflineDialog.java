/*
 * Shows a dialog with the offline explanation, a button that opens the preferences screen and a
 * dismiss button. The positive action starts the preference activity with the context that was
 * passed to show.
 */
package com.alravik.bonnie.offline;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alravik.bonnie.preferences.PreferenceActivity_;
import com.alravik.dolly.Indy500.R;

public class OfflineDialog {
    public static void show(Context context) {
        new MaterialDialog.Builder(context)
                .content(R.string.offline_dialog_content)
                .positiveText(R.string.offline_settings)
                .onPositive((dialog, which) -> {
                    PreferenceActivity_.createIntentBuilder(context).start();
                })
                .negativeText(R.string.dismiss)
                .show();
    }
}
