/*
 * Presents a Google Play subscription purchase as account data. It supplies fixed labels and a
 * "Subscriber since" line built from the purchase time, always grants access, never expires, and
 * reports priority 0. Equality and hashing depend only on the wrapped TransactionDetails.
 */
package com.alravik.bonnie.subscription;

import com.anjlab.android.iab.v3.TransactionDetails;
import com.alravik.samdroid.models.UserDataBase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class GooglePlayUserData extends UserDataBase {

    /**
     * The pattern gives a two-digit month, a slash and a four-digit year, and the US locale fixes
     * the digits whatever the device language is.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("MM/yyyy", Locale.US);

    private final TransactionDetails transactionDetails;

    public GooglePlayUserData(TransactionDetails transactionDetails) {
        this.transactionDetails = transactionDetails;
    }

    @Override
    public String getPrimaryAccountInfo() {
        return "Google Play Subscription";
    }

    @Override
    public String getSecondaryAccountInfo() {
        return "Subscriber since " + dateFormat.format(transactionDetails.purchaseTime);
    }

    @Override
    public boolean displayLoginOption() {
        return true;
    }

    @Override
    public boolean hasAccess() {
        return true;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Two instances are equal when both transaction details are null or the non-null one
        // equals the other's. This matches hashCode, which returns 0 for null.
        boolean result = true;
        if (this != obj) {
            if (!(obj instanceof GooglePlayUserData)) {
                result = false;
            } else {
                GooglePlayUserData other = (GooglePlayUserData) obj;
                if (transactionDetails != null) {
                    result = transactionDetails.equals(other.transactionDetails);
                } else if (other.transactionDetails != null) {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return transactionDetails != null ? transactionDetails.hashCode() : 0;
    }
}
