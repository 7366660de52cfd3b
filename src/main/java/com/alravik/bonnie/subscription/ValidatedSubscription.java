/*
 * Server validation response, filled by Gson from the JSON read in SubscriptionValidator, that
 * also acts as a UserDataBase entry in SubscriptionRegistry with priority 2. expiresAt is in Unix
 * seconds and is compared with the current time in seconds.
 */
package com.alravik.bonnie.subscription;

import com.alravik.bonnie.utils.ApiHeaders;
import com.alravik.samdroid.models.UserDataBase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ValidatedSubscription extends UserDataBase {

    static private final DateFormat expiryFormat = new SimpleDateFormat("MM/dd/yyyy 'at' HH:mm a", Locale.US);
    public boolean revoked;

    private boolean verified;
    private String deviceId;
    private long expiresAt;

    public boolean isVerifiedOnDevice() {
        // True only when the subscription is not revoked, is marked verified, and its deviceId
        // equals ApiHeaders.getAppSlug().
        return !revoked && verified && deviceId.equals(ApiHeaders.getAppSlug());
    }

    @Override
    public boolean displaySubscribeOption() {
        return true;
    }

    @Override
    public boolean displayLoginOption() {
        return true;
    }

    @Override
    public String getPrimaryAccountInfo() {
        return "Validated Subscription";
    }

    @Override
    public String getSecondaryAccountInfo() {
        // expiresAt is multiplied by 1000 to give the milliseconds Date expects.
        return "Expires " + expiryFormat.format(new Date(expiresAt * 1000));
    }

    @Override
    public boolean hasAccess() {
        // Access needs device verification and an expiry strictly after now. isExpired checks only
        // the expiry, so an unverified entry that has not expired is neither expired nor
        // accessible.
        return isVerifiedOnDevice() && expiresAt > (System.currentTimeMillis() / 1000L);
    }

    @Override
    public boolean isExpired() {
        return expiresAt <= (System.currentTimeMillis() / 1000L);
    }

    @Override
    public int getPriority() {
        return 2;
    }
}
