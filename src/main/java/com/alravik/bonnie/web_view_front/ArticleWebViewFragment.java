package com.alravik.bonnie.web_view_front;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.alravik.bonnie.models.config.sections.ArticleSectionModel;
import com.alravik.bonnie.utils.ServerUrls;
import com.alravik.bonnie.utils.DimensionUtils;
import com.alravik.bonnie.web.AppWebViewClient;
import com.alravik.bonnie.web.BaseWebViewFragment;

/**
 * Article web view controller to show an article in an embedded web view.
 */
public class ArticleWebViewFragment extends BaseWebViewFragment {
    // Set from the fragment arguments
    ArticleSectionModel articleSection;

    ServerUrls urlBuilder;

    @Override
    public void setupWebView() {
        super.setupWebView();

        // Set after super.setupWebView so that this client is the one in effect.
        webView.setWebViewClient(new AppWebViewClient(getActivity()));

        int topInset = DimensionUtils.getTopInset(getContext(), true);
        if (getView() != null)
            getView().setPadding(0, topInset, 0, 0);

        // Both urlBuilder and articleSection must be set by now, because getLoadUrl reads them.
        loadUrl(getLoadUrl());
    }

    @Override
    protected String getLoadUrl() {
        // These settings are applied inside getLoadUrl, which runs before loadUrl, so they are in
        // place for the first load. Lollipop is API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        return urlBuilder.buildUrl("/articleservice/view/" + articleSection.assetId, true);
    }
}
