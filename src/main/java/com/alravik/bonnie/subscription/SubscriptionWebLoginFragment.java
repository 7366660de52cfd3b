package com.alravik.bonnie.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.alravik.dolly.Indy500.R;

/**
 * After the view is created, binds web_view and progress_bar and then starts the lookup.
 */
public final class SubscriptionWebLoginFragment extends BaseWebLoginFragment
        implements org.a.a.c.a_2, org.a.a.c.b_2 {

    private final org.a.a.c.c_2 annotationHelper = new org.a.a.c.c_2();

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        org.a.a.c.c_2 previousHelper$_ = org.a.a.c.c_2.a(annotationHelper);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.a.c.c_2.a(previousHelper$_);
    }

    @Override
    public <T extends View> T a(int $) {
        // Returns null before onCreateView and after onDestroyView, so any lookup outside that
        // window yields null.
        return (rootView == null ? null : (T) rootView.findViewById($));
    }

    private void registerHelper(Bundle savedInstanceState) {
        org.a.a.c.c_2.a((org.a.a.c.b_2) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so lookups through a(int) reach rootView.
        annotationHelper.a((org.a.a.c.a_2) this);
    }

    @Override
    public void a(org.a.a.c.a_2 viewFinder) {
        this.webView = ((WebView) viewFinder.a(R.id.web_view));
        this.progressBar = ((ProgressBar) viewFinder.a(R.id.progress_bar));
        startLogin();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The default DialogFragment onCreateView returns null, so the fallback layout is what
        // normally gets inflated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.webview_progress_frame, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so view references are dropped here to release the
        // destroyed hierarchy.
        rootView = null;
        webView = null;
        progressBar = null;
    }
}
