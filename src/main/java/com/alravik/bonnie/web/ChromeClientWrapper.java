package com.alravik.bonnie.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alravik.bonnie.utils.CustomTabsHelper;

/**
 * Passes progress to the wrapped client. A new window the page opens (window.open, a link with
 * target="_blank") is not made: its first URL opens in a custom tab.
 */
public class ChromeClientWrapper extends WebChromeClient {
    private final Activity activity;
    private final WebChromeClient wrapped;

    public ChromeClientWrapper(Activity activity, WebChromeClient wrapped) {
        this.activity = activity;
        this.wrapped = wrapped;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        wrapped.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The new window is a throw-away web view that hands its first URL on and is destroyed.
        final WebView windowView = new WebView(view.getContext());
        windowView.setWebViewClient(new WebViewClient() {
            private boolean opened;

            @Override
            public boolean shouldOverrideUrlLoading(WebView newWindow, String url) {
                openAndDestroy(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView newWindow, String url, Bitmap favicon) {
                openAndDestroy(url);
            }

            private void openAndDestroy(String url) {
                if (opened) {
                    return;
                }
                opened = true;
                windowView.stopLoading();
                windowView.destroy();
                CustomTabsHelper.openCustomTab(activity, url);
            }
        });
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(windowView);
        resultMsg.sendToTarget();
        return true;
    }
}
