/*
 * Concrete login dialog that inflates a web view with a progress bar, binds both views once its
 * view is created, and immediately starts the samdroid login. onCreate registers this instance on
 * its own notifier, onViewCreated fires it, and onViewChanged binds the views and calls
 * startLogin; onDestroyView clears the references. LoginDialogBuilder creates the dialog carrying
 * the builder's arguments.
 */
package com.alravik.bonnie.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.alravik.dolly.Indy500.R;

public final class ProgressLoginDialogFragment
        extends LoginDialogFragment
        implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private final org.androidannotations.api.view.OnViewChangedNotifier annotationHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping notifiers confines the listener registered in registerHelper to
        // annotationHelper, and previousHelper is put back after the parent's onCreate.
        org.androidannotations.api.view.OnViewChangedNotifier previousHelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(annotationHelper);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousHelper);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until onCreateView has stored rootView, and again after onDestroyView.
        return (rootView == null ? null : (T) rootView.findViewById(id));
    }

    private void registerHelper(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs only after the view exists, so internalFindViewById(int) can reach rootView.
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews viewFinder) {
        // Both views go as found to ProgressVisibilityClient and the web login; a layout without
        // these ids yields null here.
        this.webView = ((WebView) viewFinder.internalFindViewById(R.id.web_view));
        this.progressBar = ((ProgressBar) viewFinder.internalFindViewById(R.id.progress_bar));
        startLogin();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The parent dialog fragment supplies no view, so the web-view layout is inflated
        // unattached and the fragment manager places it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.webview_progress_frame, container, false);
        }
        return rootView;
    }

    public static ProgressLoginDialogFragment.LoginDialogBuilder newBuilder() {
        return new ProgressLoginDialogFragment.LoginDialogBuilder();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the views after the parent tears down means the old view tree is no longer held,
        // and a recreated view rebinds them through onViewCreated.
        rootView = null;
        webView = null;
        progressBar = null;
    }

    public static class LoginDialogBuilder
                extends org.androidannotations.api.builder.FragmentBuilder<ProgressLoginDialogFragment.LoginDialogBuilder, LoginDialogFragment> {

        public LoginDialogFragment build() {
            ProgressLoginDialogFragment fragment_ = new ProgressLoginDialogFragment();
            fragment_.setArguments(args);
            return fragment_;
        }

    }
}
