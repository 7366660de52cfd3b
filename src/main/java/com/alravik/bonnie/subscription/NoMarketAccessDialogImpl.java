/*
 * Concrete no-market-access dialog that inflates its layout, binds the options button and the
 * no-thanks text, attaches their click handlers and fills in their labels. onCreate registers this
 * instance on its own notifier and fetches the config manager as resourceProvider. onViewCreated
 * fires the notifier so onViewChanged runs once the root view exists, and onDestroyView drops the
 * view references. NoMarketDialogBuilder creates the dialog carrying the builder's arguments.
 */
package com.alravik.bonnie.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.dolly.Indy500.R;

public final class NoMarketAccessDialogImpl
            extends NoMarketAccessDialogFragment
            implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private final org.androidannotations.api.view.OnViewChangedNotifier annotationHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration reaches annotationHelper only while it is the current notifier, and
        // previousHelper is restored once the parent's onCreate has finished.
        org.androidannotations.api.view.OnViewChangedNotifier previousHelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(annotationHelper);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousHelper);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while rootView is unset, that is, before onCreateView and after
        // onDestroyView.
        return (rootView == null ?null : (T) rootView.findViewById(id));
    }

    private void registerHelper(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // This runs in onCreate, when the fragment is attached, so getActivity() refers to the
        // host activity.
        this.resourceProvider = ThreadedConfigManager.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews viewFinder) {
        this.optionsButton = (Button) viewFinder.internalFindViewById(R.id.btn_options);
        this.noThanksText = (TextView) viewFinder.internalFindViewById(R.id.tv_no_thanks);
        if (optionsButton != null) {
            optionsButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NoMarketAccessDialogImpl.this.btnOptions();
                }
            });
        }
        if (noThanksText != null) {
            noThanksText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NoMarketAccessDialogImpl.this.tvNoThanks();
                }
            });
        }
        // bindText uses both views without null checks, so both ids must exist in the layout.
        bindText();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The parent supplies no view, so the dialog layout is inflated here without being
        // attached to container; the fragment manager adds it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_no_market_access_dialog, container, false);
        }
        return rootView;
    }

    public static NoMarketAccessDialogImpl.NoMarketDialogBuilder newBuilder() {
        return new NoMarketAccessDialogImpl.NoMarketDialogBuilder();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the references lets the destroyed views be collected, and internalFindViewById
        // returns null until a new view is created.
        rootView = null;
        optionsButton = null;
        noThanksText = null;
    }

    public static class NoMarketDialogBuilder
                extends org.androidannotations.api.builder.FragmentBuilder<NoMarketAccessDialogImpl.NoMarketDialogBuilder, NoMarketAccessDialogFragment> {

        public NoMarketAccessDialogFragment build() {
            NoMarketAccessDialogImpl fragment_ = new NoMarketAccessDialogImpl();
            fragment_.setArguments(args);
            return fragment_;
        }

    }
}
