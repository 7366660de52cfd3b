/*
 * Answers network and telephony questions by asking the system services afresh on each call, so
 * nothing is cached between calls.
 */
package com.alravik.bonnie.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * NetworkStatus read from the system's ConnectivityManager and PackageManager at each call.
 */
public class ConnectivityNetworkStatus implements NetworkStatus {
    private final Context context;

    private ConnectivityNetworkStatus(Context context) {
        // Keeps the application context, so an activity passed in is not held past its life.
        this.context = context.getApplicationContext();
    }

    public static ConnectivityNetworkStatus create(Context context) {
        return new ConnectivityNetworkStatus(context);
    }

    @Override
    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service counts as no network; a network that is still connecting counts as
        // connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    @Override
    public boolean hasTelephony() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }
}
