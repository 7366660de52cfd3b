package com.alravik.bonnie.web;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebSettings;

import com.alravik.bonnie.images.ArticleTextSizePreferences;
import com.alravik.bonnie.images.StringCallback;
import com.alravik.bonnie.utils.AdobeAnalyticsTracker;
import com.alravik.bonnie.utils.FontSizeManager;
import com.alravik.bonnie.utils.NetworkStatus;
import com.alravik.bonnie.utils.SharedErrorHandler;
import com.alravik.bonnie.web_view_front.ObservableWebView;
import com.alravik.dolly.Indy500.R;

import java.util.ArrayList;

/**
 * A screen that shows one page in a web view. A subclass injects the fields, binds webView and
 * the refresh layouts, then calls setupWebView; the page comes from getLoadUrl, or, without a
 * connection, from getOfflineContent. The article text size (a percentage, "100" by default) is
 * the page's text zoom and follows the text-size setting. Back walks the page history.
 */
public abstract class BaseWebViewFragment extends Fragment implements WebFragment, StringCallback,
        SwipeRefreshLayout.OnRefreshListener {

    protected ObservableWebView webView;
    /**
     * The layouts of the page (R.id.web_swipe_refresh) and of the offline message
     * (R.id.offline_swipe_refresh), those the layout has.
     */
    protected ArrayList<SwipeRefreshLayout> swipeRefreshLayouts = new ArrayList<>();
    protected ArticleTextSizePreferences textSizePreferences;
    protected AdobeAnalyticsTracker analyticsTracker;
    protected FontSizeManager fontSizeManager;
    protected SharedErrorHandler sessionManager;
    protected NetworkStatus networkStatus;

    /**
     * Turns on JavaScript (the pages' scripts and GalleryJsInterface need it), applies the text
     * size and listens for its changes, and makes a pull on any refresh layout load the page
     * again.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        onResult(textSizePreferences.getArticleTextSize().get());
        fontSizeManager.addListener(this);
        for (SwipeRefreshLayout layout : swipeRefreshLayouts) {
            layout.setOnRefreshListener(this);
        }
    }

    /**
     * The URL of the page to show.
     */
    protected abstract String getLoadUrl();

    /**
     * The page's HTML as stored for offline reading, or null when none is stored.
     */
    protected String getOfflineContent() {
        return null;
    }

    /**
     * Loads the page online. Offline, it shows the stored HTML with the URL as its base, or, when
     * there is none, the offline message.
     */
    protected void loadUrl(String url) {
        if (networkStatus.isNetworkConnected()) {
            sessionManager.showError(R.id.web_swipe_refresh, swipeRefreshLayouts);
            webView.loadUrl(url);
        } else {
            String offlineContent = getOfflineContent();
            if (offlineContent != null) {
                sessionManager.showError(R.id.web_swipe_refresh, swipeRefreshLayouts);
                webView.loadDataWithBaseURL(url, offlineContent, "text/html", "UTF-8", url);
            } else {
                sessionManager.showError(R.id.offline_swipe_refresh, swipeRefreshLayouts);
            }
        }
    }

    @Override
    public void onRefresh() {
        loadUrl(getLoadUrl());
        sessionManager.setRefreshing(false, swipeRefreshLayouts);
    }

    /**
     * A new article text size: a percentage of the normal size, such as "100".
     */
    @Override
    public void onResult(String textSize) {
        if (webView != null) {
            webView.getSettings().setTextZoom(Integer.parseInt(textSize));
        }
    }

    @Override
    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void onDestroyView() {
        // The listener list is shared and static, so this screen must leave it with its view.
        if (fontSizeManager != null) {
            fontSizeManager.removeListener(this);
        }
        super.onDestroyView();
    }
}
