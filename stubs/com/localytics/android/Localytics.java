// Stand-in for Localytics analytics (not served by any registry): calls are accepted, nothing is kept.
package com.localytics.android;

public class Localytics {
    public static void setCustomDimension(int dimension, String value) {
    }
}
