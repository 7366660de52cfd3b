package com.alravik.bonnie.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.dolly.Indy500.R;

/**
 * Dialog implementation that binds the buttons, wires their clicks and fills their text from
 * config.
 */
public final class NoMarketAccessDialogImpl
            extends NoMarketAccessDialogFragment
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
        return (rootView == null ?null : (T) rootView.findViewById($));
    }

    private void registerHelper(Bundle savedInstanceState) {
        org.a.a.c.c_2.a((org.a.a.c.b_2) this);
        // onCreate runs after the fragment is attached, so getActivity() is set here.
        this.resourceProvider = ThreadedConfigManager.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs after the view exists, so lookups reach rootView.
        annotationHelper.a((org.a.a.c.a_2) this);
    }

    @Override
    public void a(org.a.a.c.a_2 viewFinder) {
        this.optionsButton = (Button) viewFinder.a(R.id.btn_options);
        this.noThanksText = (TextView) viewFinder.a(R.id.tv_no_thanks);
        // The null checks let the layout omit either view, but bindText below dereferences both,
        // so both ids must exist.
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
        bindText();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // The default onCreateView returns null, so this layout is the one actually shown.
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
        // View references are dropped because the fragment can outlive its view.
        rootView = null;
        optionsButton = null;
        noThanksText = null;
    }

    public static class NoMarketDialogBuilder
                extends org.a.a.a.c_2<NoMarketAccessDialogImpl.NoMarketDialogBuilder, NoMarketAccessDialogFragment> {

        public NoMarketAccessDialogFragment a() {
            NoMarketAccessDialogImpl fragment_ = new NoMarketAccessDialogImpl();
            // Arguments are set on the new instance before it is shown.
            fragment_.setArguments(a);
            return fragment_;
        }

    }
}
