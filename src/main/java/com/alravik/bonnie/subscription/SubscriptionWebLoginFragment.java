/*
 * Concrete web login dialog that inflates the web-view-and-progress layout, binds both views once
 * its view exists, and then starts the samdroid account lookup through startLogin. onCreate
 * registers this instance on its own notifier, and onViewCreated fires it so onViewChanged runs.
 * onDestroyView clears the view references, so a recreated view is bound afresh.
 */
package com.alravik.bonnie.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.alravik.dolly.Indy500.R;

public final class SubscriptionWebLoginFragment extends BaseWebLoginFragment
        implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private final org.androidannotations.api.view.OnViewChangedNotifier annotationHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap sends registerHelper's registration to annotationHelper, and the
        // earlier notifier is restored after the parent's onCreate.
        org.androidannotations.api.view.OnViewChangedNotifier previousHelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(annotationHelper);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousHelper);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView stores rootView and after onDestroyView clears it.
        return (rootView == null ? null : (T) rootView.findViewById(id));
    }

    private void registerHelper(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so lookups through internalFindViewById(int) reach rootView.
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews viewFinder) {
        // startLogin hands these views, as found, to ProgressVisibilityClient and the web lookup.
        this.webView = ((WebView) viewFinder.internalFindViewById(R.id.web_view));
        this.progressBar = ((ProgressBar) viewFinder.internalFindViewById(R.id.progress_bar));
        startLogin();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The parent supplies no view, so the layout is inflated without being attached to
        // container, and the fragment manager places it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.webview_progress_frame, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        webView = null;
        progressBar = null;
    }
}
