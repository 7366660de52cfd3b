/*
 * Config model for a static image card whose image and link are maps resolved per device. A click
 * picks the current device's link and opens it in a custom tab.
 */
package com.alravik.bonnie.models.config.modules;

import android.app.Activity;
import android.content.Context;

import com.alravik.bonnie.models.CardType;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.utils.CustomTabsHelper;
import com.alravik.bonnie.utils.DeviceType;

import java.util.List;
import java.util.Map;

public class StaticImageModule extends ModuleBase {
    public Map<String, String> image;
    public Map<String, String> link;

    @Override
    public CardType getItemViewType() {
        return CardType.STATIC_IMAGE;
    }

    @Override
    public void handleClick(Context context, List<Card> cards) {
        String url = DeviceType.getForDevice(link, context);
        // The cast requires the click context to be an Activity; any other Context throws
        // ClassCastException here.
        CustomTabsHelper.openCustomTab((Activity) context, url);
    }

}
