package com.alravik.bonnie.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alravik.bonnie.utils.CustomTabsHelper;

/**
 * Link handling of the app's web views: a link to the host of the page being shown stays in the
 * web view, a web link elsewhere opens in a custom tab, and any other scheme (mailto:, tel:, a
 * store link...) goes to the app that handles it.
 */
public class AppWebViewClient extends WebViewClient {
    protected final FragmentActivity activity;

    public AppWebViewClient(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            String currentUrl = view.getUrl();
            String currentHost = currentUrl == null ? null : Uri.parse(currentUrl).getHost();
            if (currentHost != null && currentHost.equalsIgnoreCase(uri.getHost())) {
                return false;
            }
            CustomTabsHelper.openCustomTab(activity, url);
            return true;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Log.w("AppWebViewClient", "No app for " + url);
        }
        return true;
    }
}
