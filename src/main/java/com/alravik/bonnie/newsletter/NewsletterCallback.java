/*
 * Receives the result of a newsletter subscription request, success or failure.
 */
package com.alravik.bonnie.newsletter;

import com.alravik.bonnie.models.config.modules.NewsletterResponse;

public interface NewsletterCallback {
    void onResponse(NewsletterResponse response);

    void onFailure(NewsletterResponse response);
}
