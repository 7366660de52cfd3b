/*
 * Shows the feedback form in a dialog and posts the filled-in form as JSON to the feedback
 * service. On Submit the form is validated, a progress dialog is shown and the request runs
 * asynchronously. A successful response opens the thank-you dialog and closes the form, while a
 * failure or a rejected status shows an error toast and leaves the form open. The serviceUrls and
 * appConfig fields are not set here: they must be assigned before onCreateDialog runs, which
 * FeedbackTypeDialog does in onCreate.
 */
package com.alravik.bonnie.feedback;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.FeedbackModel;
import com.alravik.bonnie.utils.ApiHeaders;
import com.alravik.bonnie.utils.HttpClients;
import com.alravik.bonnie.utils.ServerUrls;
import com.alravik.dolly.Indy500.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.reflect.Modifier;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FeedbackDialog extends DialogFragment {
    /**
     * Content type of the POST body; the JSON string is sent as UTF-8.
     */
    public static final MediaType JSON_MEDIA_TYPE =
            MediaType.parse("application/json; charset=utf-8");

    /**
     * Selects the referral text shown in the form and is sent as the FeedbackType diagnostic;
     * stays NEUTRAL unless a subclass replaces it.
     */
    FeedbackType feedbackType = FeedbackType.NEUTRAL;

    ServerUrls serviceUrls;
    ConfigManager appConfig;
    /**
     * Kept so that a successful response can close the form after the thank-you dialog is shown.
     */
    private MaterialDialog dialog;
    private MaterialDialog sendingDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built with the activity as its context because the form's openCategoryUrl casts its
        // context to Activity.
        FeedbackForm feedbackForm = InflatedFeedbackForm.build(getActivity());

        // Each FeedbackType carries a resource id that appConfig resolves to text, so the referral
        // line differs per type.
        String feedbackReferralText = appConfig.getString(feedbackType.getKeyResId());
        feedbackForm.referralText.setText(feedbackReferralText);

        // autoDismiss(false) keeps the dialog open after Submit so an invalid form stays on screen
        // with its errors; Cancel therefore has to dismiss explicitly.
        dialog = new MaterialDialog.Builder(getActivity())
                .title(appConfig.getString(R.string.feedback_title))
                .customView(feedbackForm, true)
                .positiveText(appConfig.getString(R.string.feedback_submit))
                .negativeText(appConfig.getString(R.string.feedback_cancel))
                .positiveColorRes(R.color.primaryColor)
                .negativeColorRes(R.color.primaryColor)
                .widgetColorRes(R.color.primaryColor)
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The form is read back from the dialog's custom view rather than from the
                        // local variable above.
                        FeedbackForm feedbackForm = (FeedbackForm) dialog.getCustomView();
                        if (feedbackForm == null) {
                            return;
                        }
                        // isFormValid runs every check, so with any field invalid nothing is sent
                        // and each error is shown at once.
                        if (feedbackForm.isFormValid()) {
                            sendFeedback(feedbackForm.buildModel(feedbackType));
                        }
                    }
                })
                .build();
        return dialog;
    }

    private void sendFeedback(FeedbackModel model) {
        // Indeterminate and not cancelable; both network callbacks dismiss it.
        sendingDialog = new MaterialDialog.Builder(getActivity())
                .content(appConfig.getString(R.string.feedback_sending))
                .progress(true, 0)
                .widgetColorRes(R.color.primaryColor)
                .cancelable(false)
                .show();

        // This modifier list replaces Gson's default exclusions, so static fields are skipped but
        // transient fields of the model are serialized.
        Gson gson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.STATIC)
                .create();

        // diagnosticsInformation is a JsonObject, so it is written as a nested JSON object rather
        // than as a string.
        String json = gson.toJson(model);
        OkHttpClient client = HttpClients.redirectClient;
        RequestBody postValues = RequestBody.create(JSON_MEDIA_TYPE, json);
        Request.Builder requestBuilder = new Request.Builder()
                .url(serviceUrls.buildUrl("/feedbackservice/feedback", true))
                .headers(ApiHeaders.getHeaders(getActivity()))
                .post(postValues);
        // The call is only enqueued, so sendFeedback returns at once and the result arrives in the
        // callback below.
        Call call = client.newCall(requestBuilder.build());

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendingDialog.dismiss();
                showToast(appConfig.getString(R.string.feedback_error));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                sendingDialog.dismiss();
                // The body is never read, so it is closed straight away; isSuccessful only checks
                // the status code, which is still available.
                response.close();
                // A status the service did not accept is an error, as a failed call is.
                if (!response.isSuccessful()) {
                    showToast(appConfig.getString(R.string.feedback_error));
                    return;
                }
                // ThankYouDialog is a framework DialogFragment, so it is shown through the
                // activity's framework fragment manager.
                ThankYouDialogFragment.newBuilder()
                        .build()
                        .show(getActivity().getFragmentManager(), "thankYou");
                dialog.dismiss();
            }
        });
    }

    /**
     * Package-private so that a subclass can change the thread the toast is shown on.
     */
    void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }
}
