// Stand-in for Amazon Mobile Ads (not served by any registry): the properties of a loaded ad; the
// stand-in never loads one.
package com.amazon.device.ads;

public final class AdProperties {
    private AdProperties() {
    }
}
