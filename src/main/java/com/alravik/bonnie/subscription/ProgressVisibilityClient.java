/*
 * Web chrome client that hides the progress view and shows the content view once page loading
 * reaches 100. It holds both views through weak references, so it does not keep them alive.
 */
package com.alravik.bonnie.subscription;

import android.view.View;
import android.webkit.WebView;

import com.alravik.samdroid.SamWebChromeClient;

import java.lang.ref.WeakReference;

public class ProgressVisibilityClient extends SamWebChromeClient {

    private WeakReference<View> progressBarRef;
    private WeakReference<View> contentRef;

    public ProgressVisibilityClient(View progressBar, View content) {
        this.progressBarRef = new WeakReference<>(progressBar);
        this.contentRef = new WeakReference<>(content);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress below 100 changes nothing, so the content keeps whatever visibility the layout
        // gave it.
        if (newProgress >= 100) {
            if (progressBarRef.get() != null) {
                progressBarRef.get().setVisibility(View.GONE);
            }
            if (contentRef.get() != null) {
                contentRef.get().setVisibility(View.VISIBLE);
            }
        }
    }
}
