/*
 * One purchasable subscription item: its type, store product id and hide and promo flags.
 */
package com.alravik.bonnie.models.config;

import com.google.gson.annotations.SerializedName;

public class IapItem {

    public SubscriptionType subscriptionType;
    public String productId;
    public boolean hide;
    public boolean promo;

    public IapItem() {
    }

    @Override
    public String toString() {
        return "IapItem{" +
                "subscriptionType='" + subscriptionType + '\'' +
                ", productId='" + productId + '\'' +
                ", hide=" + hide +
                ", promo=" + promo +
                '}';
    }

    /**
     * Each constant pairs a JSON string with a length in months and a full-access flag.
     */
    public enum SubscriptionType {
        @SerializedName("1mo")
        ONE_MONTH(1, false),
        @SerializedName("12mo")
        TWELVE_MONTH(12, false),

        @SerializedName("1moFA")
        ONE_MONTH_FULL_ACCESS(1, true);

        private int mLengthMonths;
        private boolean mIsFullAccess;

        private SubscriptionType(int lengthMonths, boolean isFullAccess) {
            mLengthMonths = lengthMonths;
            mIsFullAccess = isFullAccess;
        }

        public int getLengthMonths() {
            return mLengthMonths;
        }

        public boolean isFullAccess() {
            return mIsFullAccess;
        }

        @Override
        public String toString() {
            // Rebuilds the JSON string from the two fields: ONE_MONTH gives "1mo", TWELVE_MONTH
            // "12mo" and ONE_MONTH_FULL_ACCESS "1moFA".
            return String.valueOf(mLengthMonths) + "mo" + (mIsFullAccess ? "FA" : "");
        }
    }
}
