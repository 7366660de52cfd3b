/*
 * Asks the user to rate the app by choosing positive, neutral or negative. Any choice marks the
 * user as rated and dismisses the dialog. Index 0 continues to the pre-store dialog, and 1 and 2
 * open a feedback dialog of the matching type, each recording an analytics event. Every dismissal
 * doubles the stored days-before-next-prompt value. RateAppPrompter adds that value to the
 * first-launch time to decide when to show this dialog again. The fragment is retained across
 * configuration changes.
 */
package com.alravik.bonnie.ratedialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.feedback.FeedbackType;
import com.alravik.bonnie.feedback.FeedbackTypeDialog;
import com.alravik.bonnie.images.RateAppPreferences;
import com.alravik.dolly.Indy500.R;
import com.newrelic.agent.android.NewRelic;

import java.util.Collections;

public class RateAppDialog extends DialogFragment {
    ConfigManager appConfig;
    RateAppPreferences preferences;

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Items are added in this order on purpose: positive, neutral, negative. That order sets
        // the indices 0, 1 and 2 that the switch below depends on.
        MaterialSimpleListAdapter items = new MaterialSimpleListAdapter(getActivity());
        items.add(new MaterialSimpleListItem.Builder(getActivity())
                .content(appConfig.getString(R.string.rate_app_positive))
                .icon(R.drawable.ic_feedback_positive)
                .build());
        items.add(new MaterialSimpleListItem.Builder(getActivity())
                .content(appConfig.getString(R.string.rate_app_neutral))
                .icon(R.drawable.ic_feedback_neutral)
                .build());
        items.add(new MaterialSimpleListItem.Builder(getActivity())
                .content(appConfig.getString(R.string.rate_app_negative))
                .icon(R.drawable.ic_feedback_negative)
                .build());

        return new MaterialDialog.Builder(getActivity())
                .title(appConfig.getString(R.string.rate_app_title))
                .itemsColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.md_grey_900))
                .adapter(items, (dialog, itemView, which, text) -> {
                    // Set before the branch, so every choice stops RateAppPrompter.maybeShowDialog
                    // from showing this dialog again.
                    preferences.getUserHasRated().put(true);
                    // Dismissing the dialog also reaches onDismiss below, so a choice doubles the
                    // delay as well.
                    dialog.dismiss();

                    switch (which) {
                        case 0: {
                            NewRelic.recordEvent("App Rate",
                                    Collections.singletonMap("Feedback Type", "Positive"));
                            InjectedPreStoreDialog.builder().build().show(getFragmentManager(), "pre_store_dialog_fragment");
                            break;
                        }
                        case 1: {
                            NewRelic.recordEvent("App Rate",
                                    Collections.singletonMap("Feedback Type", "Neutral"));
                            FeedbackTypeDialog.newBuilder()
                                    .feedbackType(FeedbackType.NEUTRAL)
                                    .build()
                                    .show(getFragmentManager(), "feedback_dialog_fragment");
                            break;
                        }
                        case 2: {
                            NewRelic.recordEvent("App Rate",
                                    Collections.singletonMap("Feedback Type", "Negative"));
                            FeedbackTypeDialog.newBuilder()
                                    .feedbackType(FeedbackType.NEGATIVE)
                                    .build()
                                    .show(getFragmentManager(), "feedback_dialog_fragment");
                            break;
                        }
                    }
                })
                .build();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Every dismissal updates the minimum days before next prompt.
        int minimum = appConfig.getRateAppRedirect().requiredDaysInstalled;
        // Example: with requiredDaysInstalled 3, a stored 3 becomes 6 and the next dismissal makes
        // it 12. If getOr yields the minimum of 3, the result is 6 too.
        int storedDays = preferences.getDaysBeforeNextPrompt().getOr(minimum) * 2;
        // A zero here would keep doubling to zero, so it is reset to the configured minimum; a
        // minimum of 0 stays 0.
        if (storedDays == 0) {
            storedDays = minimum;
        }
        // RateAppPrompter reads this through getRequiredDelayMillis. It counts these days from the
        // first launch, not from the dismissal.
        preferences.getDaysBeforeNextPrompt().put(storedDays);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        // Retaining the instance keeps appConfig and preferences across a configuration change.
        super.onCreate(savedInstanceState);

        // Enable Retain instance
        setRetainInstance(true);
    }

    @Override public void onDestroyView() {
        // Clear the dismiss message of the retained dialog.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
