/*
 * Subscribes email addresses to newsletters over HTTP and keeps a local record of subscriptions as
 * a JSON set in preferences. subscribe sends an asynchronous request. On a successful reply for an
 * address other than the signed-in account's, it opens the account creation screen before
 * reporting to the callback. saveSubscription and getSubscriptions share the same stored JSON and
 * the same Set type token. The remaining methods build dialogs and read the account address.
 */
package com.alravik.bonnie.newsletter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alravik.bonnie.models.Newsletter;
import com.alravik.bonnie.models.config.modules.NewsletterResponse;
import com.alravik.bonnie.subscription.SubscriptionRegistry;
import com.alravik.bonnie.utils.ApiHeaders;
import com.alravik.bonnie.utils.HttpClients;
import com.alravik.bonnie.utils.ServerUrls;
import com.alravik.dolly.Indy500.R;
import com.alravik.samdroid.models.UserData;
import com.alravik.samdroid.models.UserDataBase;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class NewsletterManager {
    /**
     * Type token that lets Gson rebuild a Set of Newsletter from JSON, which a plain Class object
     * cannot express.
     */
    private static final Type newsletterSetType = new com.google.gson.reflect.TypeToken<Set<Newsletter>>() {
    }.getType();

    /**
     * All three must be assigned before use; this class never sets them itself.
     */
    ServerUrls urlBuilder;
    NewsletterPreferences prefs;
    Context context;

    public void subscribe(final Newsletter newsletter, final String email,
                          final NewsletterCallback callback) {
        // The newsletter id and the email fill the two path placeholders: id 7 and email x give
        // /newsletterservice/subscribe/7/x before the URL builder completes it.
        String url = urlBuilder.buildFormattedUrl("/newsletterservice/subscribe/%s/%s",
                true, newsletter.id, email);
        Request request = new Request.Builder()
                .url(url)
                .headers(ApiHeaders.getHeaders(context))
                .build();
        // The callback runs on an OkHttp background thread, so callers must switch threads before
        // touching views.
        HttpClients.redirectClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // Network failures reach onFailure with null, while a reply that cannot be parsed
                // reaches onResponse with null.
                callback.onFailure(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                NewsletterResponse newsletterResponse = null;
                String json = response.body().string();
                com.google.gson.Gson gson = new com.google.gson.Gson();
                try {
                    newsletterResponse = gson.fromJson(json, NewsletterResponse.class);
                    // A reply with its error flag set is only logged and is still passed to
                    // onResponse.
                    if (newsletterResponse.error) {
                        Log.e("NewsletterManager", "subscribe error: " + newsletterResponse.reason);
                    } else {
                        // Ask to create or link an account when the address is not the signed-in one
                        if (!email.equalsIgnoreCase(getAccountEmail())) {
                            Intent intent = NewsletterCreateAccountActivity_
                                    .newIntentBuilder(context)
                                    .extra("email", email)
                                    .get();
                            // The new-task flag is needed because context need not be an activity,
                            // as with the application context the shared instance holds.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    newsletterResponse = null;
                }
                callback.onResponse(newsletterResponse);
            }
        });
    }

    public void saveSubscription(final Newsletter newsletter, final String email) {
        // Stamps the address on the newsletter before adding it; whether a stored entry counts as
        // a duplicate depends on Newsletter's equals and hashCode.
        newsletter.userEmail = email;
        com.google.gson.Gson gson = new com.google.gson.Gson();
        Set<Newsletter> newsletters = gson.fromJson(prefs.getSubscribedNewsletters().get(), newsletterSetType);
        // When nothing usable is stored, Gson yields null, and a new set is started.
        if (newsletters == null) {
            newsletters = new HashSet<>();
        }
        newsletters.add(newsletter);
        prefs.getSubscribedNewsletters().put(gson.toJson(newsletters));
    }

    public Set<Newsletter> getSubscriptions() {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // Unlike saveSubscription, no empty set is put in place here, so a null from Gson reaches
        // the caller.
        return gson.fromJson(prefs.getSubscribedNewsletters().get(), newsletterSetType);
    }

    public MaterialDialog createSubmitDialog(final Context context) {
        return new MaterialDialog.Builder(context)
                .title(R.string.newsletter_submit_dialog_title)
                .content(R.string.newsletter_submit_dialog_content)
                .widgetColorRes(R.color.primaryColor)
                .progress(true, 0)
                .progressIndeterminateStyle(true)
                .build();
    }

    public MaterialDialog createInvalidEmailDialog(final Context context) {
        return new MaterialDialog.Builder(context)
                .title(R.string.newsletter_invalid_email_dialog_title)
                .content(R.string.newsletter_invalid_email_dialog_content)
                .positiveColorRes(R.color.primaryColor)
                .positiveText(R.string.newsletter_invalid_email_dialog_positive_text)
                .onPositive((dialog, which) ->
                        dialog.dismiss())
                .build();
    }

    public MaterialDialog createFailureDialog(final Context context) {
        return new MaterialDialog.Builder(context)
                .title(R.string.newsletter_failure_dialog_title)
                .content(R.string.newsletter_failure_dialog_content)
                .positiveColorRes(R.color.primaryColor)
                .positiveText(R.string.newsletter_failure_dialog_positive_text)
                .onPositive((dialog, which) ->
                        dialog.dismiss()).build();
    }

    public String getAccountEmail() {
        String email = null;
        UserDataBase user = SubscriptionRegistry.getLatest();
        // Only a UserData carries the address; any other user, or none, gives null, which
        // subscribe treats as a different address.
        if (user != null && user instanceof UserData) {
            email = user.getSecondaryAccountInfo();
        }
        return email;
    }
}
