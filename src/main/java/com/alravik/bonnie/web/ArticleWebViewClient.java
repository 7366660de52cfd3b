package com.alravik.bonnie.web;

import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.alravik.bonnie.models.cards.TextCard;
import com.alravik.bonnie.web.deeplink.DeepLinkHandler;
import com.alravik.bonnie.web.deeplink.OpenCardDeepLinkHandler;

import java.util.Arrays;
import java.util.List;

/**
 * Link handling of an article page: an in-app deep link (app://...) opens its screen, with the
 * article's card as the current card; other links are handled as by AppWebViewClient.
 */
public class ArticleWebViewClient extends AppWebViewClient {
    private static final List<DeepLinkHandler> DEEP_LINK_HANDLERS =
            Arrays.<DeepLinkHandler>asList(new OpenCardDeepLinkHandler());

    private final TextCard card;

    public ArticleWebViewClient(FragmentActivity activity, TextCard card) {
        super(activity);
        this.card = card;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        for (DeepLinkHandler handler : DEEP_LINK_HANDLERS) {
            if (handler.canHandle(url)) {
                return handler.handle(activity, card, url);
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
