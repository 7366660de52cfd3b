/*
 * Shows a text card's article in a web view and reports loading and reading activity. onCreate
 * opens a Realm that stays open until onDestroy. setupWebView installs the clients and settings,
 * registers for scrolls, looks up the card's stored offline content, and then loads the URL from
 * getLoadUrl. Page progress goes to the host activity, and scroll direction goes to analytics at
 * most once per second.
 */
package com.alravik.bonnie.card_front;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.cards.TextCard;
import com.alravik.bonnie.models.realm.RealmCard;
import com.alravik.bonnie.utils.ServerUrls;
import com.alravik.bonnie.web.ArticleWebViewClient;
import com.alravik.bonnie.web.BaseWebViewFragment;
import com.alravik.bonnie.web.ChromeClientWrapper;
import com.alravik.bonnie.web_view_front.ObservableWebView;

import io.realm.Realm;

public class WebViewArticleFragment extends BaseWebViewFragment implements ObservableWebView.OnScrollChangeListener {
  private static String TAG = "WebViewArticleFragment";

  TextCard card;
  ConfigManager configManager;
  ServerUrls serverUrls;
  /**
   * Time in milliseconds of the last reported scroll; starting at 0 lets the first scroll be
   * reported.
   */
  private long lastScrollTime = 0;
  private RealmCard realmCard;
  private Realm realm;

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // setupWebView reads the card's offline record through this Realm, which onDestroy closes.
    realm = Realm.getDefaultInstance();
  }

  @SuppressLint({"InlinedApi", "SetJavaScriptEnabled"})
  @TargetApi(Build.VERSION_CODES.M)
  @Override
  public void setupWebView() {
    super.setupWebView();
    //set the webview client
    webView.setWebViewClient(new ArticleWebViewClient(getActivity(), card));
    //set the webview chrome client for progress bar updates
    webView.setWebChromeClient(new ChromeClientWrapper(getActivity(),
                                                       new WebChromeClient() {
                                                         public void onProgressChanged(WebView view, int progress) {
                                                           // Progress reaches the activity only if it
                                                           // implements CardProgressListener; otherwise it is
                                                           // dropped.
                                                           if (getActivity() instanceof CardProgressListener) {
                                                             ((CardProgressListener) getActivity()).
                                                                     onCardProgressChanged(card, progress);
                                                           }
                                                         }
                                                       }));
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setSupportMultipleWindows(true);
    webView.setOnScrollChangeListener(this);

    // Looked up before the load starts, so getOfflineContent can answer from it; it stays null
    // when the card has nothing stored.
    realmCard = card.getOfflineContent(realm);
    String cardUrl = getLoadUrl();
    loadUrl(cardUrl);
  }

  @Override
  protected String getOfflineContent() {
    return realmCard == null ? null : realmCard.realmGet$offlineContent();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  @Override
  protected String getLoadUrl() {
    // Mixed-content mode and third-party cookies exist only from Lollipop on, so older devices
    // skip them; the method thus changes web view settings before it returns the card's mobile
    // URL.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }
    return card.mobileUrl;
  }

  @Override
  public void onScrolled(WebView webView, int l, int t, int oldl, int oldt) {
    //Only report article scrolls on a 1s debounce
    long now = System.currentTimeMillis();
    // The gap must exceed 1000 ms: with a report at 5000, scrolls at 5600 and 6000 are ignored,
    // and one at 6100 is reported and becomes the new mark.
    if (now - lastScrollTime > 1000) {
      // Only the vertical offsets decide direction, and an unchanged offset is reported as up.
      if (oldt < t) {
        //scrolled down
        analyticsTracker.trackArticleScroll("down");
      } else {
        analyticsTracker.trackArticleScroll("up");
      }

      lastScrollTime = System.currentTimeMillis();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Closes the Realm opened in onCreate, after the parent's teardown.
    realm.close();
  }
}
