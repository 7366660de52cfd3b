package com.alravik.bonnie.subscription;

import com.anjlab.android.iab.v3.TransactionDetails;

/**
 * Billing listener that ignores every callback, for callers that need a listener but no handling.
 */
public class NoOpBillingListener implements com.anjlab.android.iab.v3.c_2.a_2 {
    @Override
    public void a(String s, TransactionDetails transactionDetails) {

    }

    @Override
    public void a() {

    }

    @Override
    public void a(int i, Throwable throwable) {

    }

    @Override
    public void b() {

    }
}
