package com.alravik.bonnie.newsletter;

import android.content.Context;

import org.a.a.b.j;
import org.a.a.b.l;

public final class NewsletterPreferences extends j {

    public NewsletterPreferences(Context context) {
        super(context.getSharedPreferences("NewsletterPrefs", Context.MODE_PRIVATE));
    }

    /**
     * JSON text of the subscribed set. The default applies until saveSubscription first writes a
     * value.
     */
    public l getSubscribedNewsletters() {
        return a("subscribedNewsletters", "");
    }
}
