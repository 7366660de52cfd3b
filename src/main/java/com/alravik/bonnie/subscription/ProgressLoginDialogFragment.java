package com.alravik.bonnie.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.alravik.dolly.Indy500.R;

/**
 * Login dialog that inflates its own web view frame and starts login once its views are bound.
 */
public final class ProgressLoginDialogFragment
        extends LoginDialogFragment
        implements org.a.a.c.a_2, org.a.a.c.b_2 {

    private final org.a.a.c.c_2 annotationHelper = new org.a.a.c.c_2();

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous helper is restored after super.onCreate.
        org.a.a.c.c_2 previousHelper$_ = org.a.a.c.c_2.a(annotationHelper);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.a.c.c_2.a(previousHelper$_);
    }

    @Override
    public <T extends View> T a(int $) {
        // Returns null before onCreateView and after onDestroyView.
        return (rootView == null ? null : (T) rootView.findViewById($));
    }

    private void registerHelper(Bundle savedInstanceState) {
        org.a.a.c.c_2.a((org.a.a.c.b_2) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs only after the view exists, so a(int) can reach rootView.
        annotationHelper.a((org.a.a.c.a_2) this);
    }

    @Override
    public void a(org.a.a.c.a_2 viewFinder) {
        this.webView = ((WebView) viewFinder.a(R.id.web_view));
        this.progressBar = ((ProgressBar) viewFinder.a(R.id.progress_bar));
        // startLogin reads the two fields set just above.
        startLogin();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The default onCreateView returns null, so the webview_progress_frame layout is used.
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
        // Views are released because the fragment instance can outlive its view.
        rootView = null;
        webView = null;
        progressBar = null;
    }

    public static class LoginDialogBuilder
                extends org.a.a.a.c_2<ProgressLoginDialogFragment.LoginDialogBuilder, LoginDialogFragment> {

        /**
         * The result is typed as LoginDialogFragment, but it is always a
         * ProgressLoginDialogFragment.
         */
        public LoginDialogFragment a() {
            ProgressLoginDialogFragment fragment_ = new ProgressLoginDialogFragment();
            // Arguments are set on the fresh instance before it can be added anywhere.
            fragment_.setArguments(a);
            return fragment_;
        }

    }
}
