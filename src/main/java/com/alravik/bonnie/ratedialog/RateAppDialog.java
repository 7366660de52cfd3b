package com.alravik.bonnie.ratedialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.b.a_2;
import com.afollestad.materialdialogs.b.b_2;
import com.afollestad.materialdialogs.f_2;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.feedback.FeedbackType;
import com.alravik.bonnie.feedback.FeedbackTypeDialog;
import com.alravik.bonnie.images.RateAppPreferences;
import com.alravik.dolly.Indy500.R;
import com.newrelic.agent.android.NewRelic;

import java.util.Collections;

/**
 * Three-choice rating dialog. appConfig and preferences must be set before onCreateDialog;
 * InjectedRateAppDialog sets them in onCreate.
 */
public class RateAppDialog extends DialogFragment {
    ConfigManager appConfig;
    RateAppPreferences preferences;

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        a_2 items = new a_2(getActivity());
        // Item order must match the switch below: 0 positive, 1 neutral, 2 negative.
        items.add(new b_2.a_2(getActivity())
                .a(appConfig.getString(R.string.rate_app_positive))
                .a(R.drawable.ic_feedback_positive)
                .a());
        items.add(new b_2.a_2(getActivity())
                .a(appConfig.getString(R.string.rate_app_neutral))
                .a(R.drawable.ic_feedback_neutral)
                .a());
        items.add(new b_2.a_2(getActivity())
                .a(appConfig.getString(R.string.rate_app_negative))
                .a(R.drawable.ic_feedback_negative)
                .a());

        return new f_2.a_2(getActivity())
                .a(appConfig.getString(R.string.rate_app_title))
                .d(android.support.v4.a.a_2.c(getActivity(), R.color.md_grey_900))
                .a(items, (dialog, itemView, which, text) -> {
                    // Any choice marks the user as rated, so RateAppPrompter never shows this
                    // dialog again.
                    preferences.getUserHasRated().b(true);
                    dialog.dismiss();

                    switch (which) {
                        case 0: {
                            NewRelic.recordEvent("App Rate",
                                    Collections.singletonMap("Feedback Type", "Positive"));
                            // A positive rating goes to the pre-store dialog. Neutral and negative
                            // ratings go straight to the feedback form with their type.
                            InjectedPreStoreDialog.builder().a().show(getFragmentManager(), "pre_store_dialog_fragment");
                            break;
                        }
                        case 1: {
                            NewRelic.recordEvent("App Rate",
                                    Collections.singletonMap("Feedback Type", "Neutral"));
                            FeedbackTypeDialog.createBuilder()
                                    .feedbackType(FeedbackType.NEUTRAL)
                                    .a()
                                    .show(getFragmentManager(), "feedback_dialog_fragment");
                            break;
                        }
                        case 2: {
                            NewRelic.recordEvent("App Rate",
                                    Collections.singletonMap("Feedback Type", "Negative"));
                            FeedbackTypeDialog.createBuilder()
                                    .feedbackType(FeedbackType.NEGATIVE)
                                    .a()
                                    .show(getFragmentManager(), "feedback_dialog_fragment");
                            break;
                        }
                    }
                })
                .d();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Every dismissal updates the minimum days before next prompt.
        int minimum = appConfig.getRateAppRedirect().requiredDaysInstalled;
        // The stored delay starts at the configured minimum and doubles on every dismissal,
        // including the one after a choice. With a minimum of 3 it goes 3, 6, 12 days.
        int storedDays = preferences.getDaysBeforeNextPrompt().a(minimum) * 2;
        // A zero product, for example from a stored 0, resets the delay to the minimum.
        if (storedDays == 0) {
            storedDays = minimum;
        }
        preferences.getDaysBeforeNextPrompt().b(storedDays);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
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
