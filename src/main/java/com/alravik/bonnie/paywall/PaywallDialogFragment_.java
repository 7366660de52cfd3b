/*
 * Supplies PaywallDialogFragment with its arguments, configManager, views and click handlers, then
 * starts binding. onCreate reads the card and overridePaywall arguments and any saved
 * overridePaywall before the base onCreate runs. onCreateView inflates fragment_paywall_dialog
 * when the base class returns no view, and onViewCreated notifies onViewChanged, which looks up
 * every view, attaches listeners and calls bindCard. onDestroyView clears those view references,
 * and the nested builder packs card and overridePaywall into the arguments bundle.
 */
package com.alravik.bonnie.paywall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaywallDialogFragment_ extends PaywallDialogFragment implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the inflated layout, set in onCreateView and cleared in onDestroyView; every view
     * lookup goes through it.
     */
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in so the registerOnViewChangedListener call in
        // injectExtras attaches to onViewChangedNotifier_. The previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so card, overridePaywall and configManager are already set
        // when the base class's onCreate runs.
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null outside the span from onCreateView to onDestroyView, so lookups in
        // onViewChanged depend on running after onCreateView.
        return rootView == null?null:(T)rootView.findViewById(id);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if(rootView == null) {
            // attachToRoot is false because the fragment machinery adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_paywall_dialog, container, false);
        }

        return rootView;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view fields lets the old hierarchy be collected while the fragment object
        // lives on; onViewChanged sets them again for the next view.
        rootView = null;
        overlayView = null;
        paywallView = null;
        dialogContainer = null;
        articleContainer = null;
        taglineView = null;
        optionsButton = null;
        noThanksView = null;
        alreadySubscriberView = null;
        loginView = null;
    }

    private void injectExtras(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectArguments();
        configManager = ThreadedConfigManager.getInstance(getActivity());
        // Runs after injectArguments, so a saved overridePaywall replaces the value from the
        // arguments.
        restoreState(savedInstanceState);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged only once the view exists, so internalFindViewById can reach
        // rootView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PaywallDialogFragment_.PaywallDialogFragmentBuilder newBuilder() {
        return new PaywallDialogFragment_.PaywallDialogFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        overlayView = (View)viewFinder.internalFindViewById(R.id.overlay);
        paywallView = (View)viewFinder.internalFindViewById(R.id.paywall);
        dialogContainer = (FrameLayout)viewFinder.internalFindViewById(R.id.dialog_container);
        articleContainer = (FrameLayout)viewFinder.internalFindViewById(R.id.article_container);
        taglineView = (TextView)viewFinder.internalFindViewById(R.id.tv_tagline);
        optionsButton = (Button)viewFinder.internalFindViewById(R.id.btn_options);
        noThanksView = (TextView)viewFinder.internalFindViewById(R.id.tv_no_thanks);
        alreadySubscriberView = (TextView)viewFinder.internalFindViewById(R.id.tv_already_subscriber);
        loginView = (TextView)viewFinder.internalFindViewById(R.id.tv_login);
        View view_login_container = viewFinder.internalFindViewById(R.id.login_container);
        // Each listener is attached only when its view is found; a layout missing one of these ids
        // loses that action without any error.
        if(view_login_container != null) {
            view_login_container.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    PaywallDialogFragment_.this.onLoginClicked();
                }
            });
        }

        if(noThanksView != null) {
            noThanksView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    PaywallDialogFragment_.this.onNoThanksClicked();
                }
            });
        }

        if(optionsButton != null) {
            optionsButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    PaywallDialogFragment_.this.onSeeMoreOptionsClicked();
                }
            });
        }

        // Called last, so every view field and click handler is in place before binding.
        this.bindCard();
    }

    private void injectArguments() {
        Bundle args__ = this.getArguments();
        // Absent keys leave card null and overridePaywall false.
        if(args__ != null) {
            if(args__.containsKey("card")) {
                card = (Card)args__.getSerializable("card");
            }

            if(args__.containsKey("overridePaywall")) {
                overridePaywall = args__.getBoolean("overridePaywall");
            }
        }

    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only overridePaywall is saved; card is read again from the arguments, which the fragment
        // keeps across recreation.
        outState.putBoolean("overridePaywall", overridePaywall);
    }

    private void restoreState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            overridePaywall = savedInstanceState.getBoolean("overridePaywall");
        }

    }

    public static class PaywallDialogFragmentBuilder extends FragmentBuilder<PaywallDialogFragment_.PaywallDialogFragmentBuilder, PaywallDialogFragment> {
        public PaywallDialogFragment build() {
            // Builds this subclass so the injection above runs, while the return type stays the
            // base class.
            PaywallDialogFragment_ fragment_ = new PaywallDialogFragment_();
            fragment_.setArguments(this.args);
            return fragment_;
        }

        /**
         * Stored under the keys injectArguments reads.
         */
        public PaywallDialogFragment_.PaywallDialogFragmentBuilder withCard(Card card) {
            this.args.putSerializable("card", card);
            return this;
        }

        public PaywallDialogFragment_.PaywallDialogFragmentBuilder withOverridePaywall(boolean overridePaywall) {
            this.args.putBoolean("overridePaywall", overridePaywall);
            return this;
        }
    }
}
