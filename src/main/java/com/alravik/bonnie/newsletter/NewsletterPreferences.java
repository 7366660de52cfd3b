/*
 * Wraps the private NewsletterPrefs preferences file, where subscribedNewsletters keeps the saved
 * newsletters as a JSON string and reads as empty when unset.
 */
package com.alravik.bonnie.newsletter;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class NewsletterPreferences extends SharedPreferencesHelper {

    public NewsletterPreferences(Context context) {
        super(context.getSharedPreferences("NewsletterPrefs", Context.MODE_PRIVATE));
    }

    public StringPrefField getSubscribedNewsletters() {
        return stringField("subscribedNewsletters", "");
    }
}
