// Stand-in for Amazon Mobile Ads (not served by any registry): why an ad did not load.
package com.amazon.device.ads;

public final class AdError {
    public enum ErrorCode {
        NO_FILL
    }

    private final ErrorCode code;
    private final String message;

    AdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
