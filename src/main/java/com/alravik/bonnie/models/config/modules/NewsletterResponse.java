/*
 * Serializable holder for an error flag, a subscribed flag and a reason string that starts empty
 * rather than null.
 */
package com.alravik.bonnie.models.config.modules;

import java.io.Serializable;

public class NewsletterResponse implements Serializable {
    public boolean error;
    public boolean isSubscribed;
    public String reason = "";
}
