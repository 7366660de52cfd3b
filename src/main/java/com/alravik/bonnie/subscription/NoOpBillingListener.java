/*
 * Implements every BillingProcessor.IBillingHandler callback as an empty method, so purchase,
 * history-restore, error and initialization events sent to it have no effect.
 */
package com.alravik.bonnie.subscription;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

public class NoOpBillingListener implements BillingProcessor.IBillingHandler {
    @Override
    public void onProductPurchased(String s, TransactionDetails transactionDetails) {

    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int i, Throwable throwable) {

    }

    @Override
    public void onBillingInitialized() {

    }
}
