// Stand-in for Amazon Mobile Ads (not served by any registry): targeting of an ad request; none is
// set here.
package com.amazon.device.ads;

public final class AdTargetingOptions {
}
