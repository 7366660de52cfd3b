package com.alravik.samdroid;

import android.webkit.WebChromeClient;

/**
 * Used by the WebView class to handle Javascript operations such as dialogs and messages.
 */
public class SamWebChromeClient extends WebChromeClient {
}
