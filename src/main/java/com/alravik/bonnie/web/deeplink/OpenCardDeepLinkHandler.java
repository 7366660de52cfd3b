package com.alravik.bonnie.web.deeplink;

import android.content.Context;
import android.net.Uri;

import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.urban_airship.SingleCardResolverActivity_;

public class OpenCardDeepLinkHandler extends DeepLinkHandler {

    @Override
    public boolean canHandle(String url) {
        return url.startsWith("app://openCard");
    }

    @Override
    public boolean handle(Context context, Card currentCard, String url) {
        String cardId = Uri.parse(url).getQueryParameter("cardId");
        String slidePosStr = Uri.parse(url).getQueryParameter("slidePos");
        int slidePos = parseIntOrZero(slidePosStr);

        // currentCard must not be null, because its section UUID is read here.
        SingleCardResolverActivity_.intentBuilder(context)
                .setCardId(cardId)
                .setSectionUuid(currentCard.getSectionUuid())
                .setSlidePos(slidePos)
                .setDirectlyToActivity(true).start();

        // Returns true on every call; the prefix is checked only in canHandle.
        return true;
    }

    private static int parseIntOrZero(String str) {
        int ret = 0;
        try {
            ret = Integer.parseInt(str);
        } catch (Exception e) {
            // Intentionally ignore; just returns 0.
        }

        return ret;
    }
}
