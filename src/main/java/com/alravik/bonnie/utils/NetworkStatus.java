package com.alravik.bonnie.utils;

/**
 * What the screens ask about the device's connections.
 */
public interface NetworkStatus {

    /**
     * True while a network connection is up (or being brought up).
     */
    boolean isNetworkConnected();

    /**
     * True when the device can place phone calls.
     */
    boolean hasTelephony();
}
