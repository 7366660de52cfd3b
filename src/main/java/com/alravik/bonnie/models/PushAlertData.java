/*
 * Payload of a push alert, read from a Bundle under three keys, that decides what opening the
 * alert does. Precedence is card id, then front name, then url. getData returns the first value
 * present, and getActionHandler builds the matching action. When none is set they fall back to an
 * empty string and a pass-through action.
 */
package com.alravik.bonnie.models;

import android.os.Bundle;
import android.text.TextUtils;

import com.alravik.bonnie.banners.actions.BannerActionHandler;
import com.alravik.bonnie.banners.actions.FrontAction;
import com.alravik.bonnie.banners.actions.OpenLinkAction;
import com.alravik.bonnie.banners.actions.PassThroughAction;
import com.alravik.bonnie.banners.actions.SingleCardAction;

import java.io.Serializable;

public class PushAlertData implements Serializable {

    private static final String KEY_ID = "id";
    private static final String KEY_FRONT = "openfront";
    private static final String KEY_URL = "url";

    public String cardId;
    public String frontName;
    public String url;

    public static PushAlertData fromBundle(Bundle pushData) {
        PushAlertData data = new PushAlertData();
        // Bundle.getString returns null for a missing key, so absent fields stay null and the has*
        // checks treat them as missing.
        data.cardId = pushData.getString(KEY_ID);
        data.frontName = pushData.getString(KEY_FRONT);
        data.url = pushData.getString(KEY_URL);
        return data;
    }

    public boolean hasCard() {
        // A card id of "0" counts as no card, as do null and empty.
        return !TextUtils.isEmpty(cardId) && !cardId.equals("0");
    }

    public boolean hasFront() {
        return !TextUtils.isEmpty(frontName);
    }

    public boolean hasUrl() {
        return !TextUtils.isEmpty(url);
    }

    public String getData() {
        return hasCard() ? cardId : hasFront() ? frontName : hasUrl() ? url : "";
    }

    public BannerActionHandler getActionHandler() {
        BannerActionHandler action;
        // Same precedence as getData: card, then front, then url.
        if (hasCard()) {
            action = new SingleCardAction();
        } else if (hasFront()) {
            action = new FrontAction(true);
        } else if (hasUrl()) {
            action = new OpenLinkAction();
        } else {
            action = new PassThroughAction();
        }
        return action;
    }

    @Override
    public String toString() {
        return "PushAlertData{" +
                "cardId='" + cardId + '\'' +
                ", frontName='" + frontName + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
