// Stand-in for the Google IMA SDK v3 (com.google.ads.interactivemedia.v3), which no registry serves.
package com.google.ads.interactivemedia.v3.api;

/**
 * An ad error with its type, code and message.
 */
public class AdError extends Exception {
    private final AdErrorType errorType;
    private final AdErrorCode errorCode;

    public AdError(AdErrorType errorType, AdErrorCode errorCode, String message) {
        super(message);
        this.errorType = errorType;
        this.errorCode = errorCode;
    }

    public enum AdErrorType {
        LOAD, PLAY
    }

    public enum AdErrorCode {
        /** The VAST response held no ad: the request did not fill. */
        VAST_EMPTY_RESPONSE
    }
}
