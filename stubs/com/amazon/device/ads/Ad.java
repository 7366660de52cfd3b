// Stand-in for Amazon Mobile Ads (not served by any registry): what listeners are told about.
package com.amazon.device.ads;

public interface Ad {
}
