/*
 * Shows a card inside a dialog and covers it with a paywall unless the card is not paywalled, the
 * paywall is overridden or the user already has access. bindCard puts the card's fragment into
 * articleContainer and either hides the overlay and paywall views or fills the paywall labels from
 * configManager. Between onStart and onStop the fragment is registered with SubscriptionRegistry,
 * and onUserData hides the paywall or dismisses the dialog once access is granted. Back navigation
 * is forwarded to the child card fragment when it is a WebFragment.
 */
package com.alravik.bonnie.paywall;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.images.UserDataCallback;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.subscription.ProgressLoginDialogFragment;
import com.alravik.bonnie.subscription.SubscriptionOptionsActivity_;
import com.alravik.bonnie.subscription.SubscriptionRegistry;
import com.alravik.bonnie.utils.AnalyticsTracker;
import com.alravik.bonnie.utils.DimensionUtils;
import com.alravik.bonnie.utils.SdkVersions;
import com.alravik.bonnie.web.WebFragment;
import com.alravik.dolly.Indy500.R;
import com.alravik.samdroid.models.UserDataBase;
import com.newrelic.agent.android.NewRelic;

import java.util.HashMap;
import java.util.Set;

public class PaywallDialogFragment extends BaseDialogFragment implements UserDataCallback, WebFragment {
    ConfigManager configManager;
    /**
     * Null means no card fragment is added; bindCard only removes the overlay and then fills the
     * paywall labels.
     */
    Card card;
    boolean overridePaywall;
    View overlayView;
    View paywallView;
    FrameLayout dialogContainer;
    FrameLayout articleContainer;
    TextView taglineView;
    Button optionsButton;
    TextView noThanksView;
    TextView alreadySubscriberView;
    TextView loginView;

    /**
     * Child fragment created from card in bindCard; canGoBack and goBack forward to it.
     */
    private Fragment cardFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NewRelic.setInteractionName("Display PaywallDialogFragment");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        Log.d("PaywallDialogFragment", "onStart");
        SubscriptionRegistry.addListener(this);
        super.onStart();
        // Called straight away with the current subscriptions, so access granted before this start
        // is applied without waiting for a change; onUserData checks hasAccess2 and ignores the
        // set passed in.
        onUserData(SubscriptionRegistry.getSubscriptions());
    }

    @Override
    public void onStop() {
        Log.d("PaywallDialogFragment", "onStop " + card);
        SubscriptionRegistry.removeListener(this);
        super.onStop();
    }

    @TargetApi(VERSION_CODES.LOLLIPOP)
    @SuppressLint("SetTextI18n")
    void bindCard() {
        if (card != null) {
            Log.d("PaywallDialogFragment", "card: " + card);
            Log.d("PaywallDialogFragment", "Generating fragment");
            cardFragment = card.generateFragment(false);
            // replace swaps out any earlier child in articleContainer, so binding again leaves a
            // single card fragment.
            getChildFragmentManager().beginTransaction().replace(articleContainer.getId(), cardFragment).commit();

            // Prevent the back button from hiding the paywall
            setCancelable(false);

            // If the card is not behind the paywall, the paywall is overridden or the user has access, immediately hide all the paywall views
            if (!card.isPaywalled() || overridePaywall || SubscriptionRegistry.hasAccess2()) {
                hidePaywallViews();
                // Returning here skips the elevation and label setup below, since those views have
                // been removed.
                return;
            }

        } else {
            // No card was specified, so simply remove the existing overlay, revealing the dialog container
            dialogContainer.removeView(overlayView);
        }

        if (SdkVersions.isLollipopOrNewer()) {
            // Give the options button some elevation
            optionsButton.setElevation(DimensionUtils.dpToPx(getActivity(), 4.0F));
        }

        paywallView.setBackgroundResource(R.color.md_white_1000);
        // With a card, setCancelable(false) above makes isCancelable false here, so the No thanks
        // label is hidden; only the no-card path can show it, and only if the dialog is still
        // cancelable.
        noThanksView.setVisibility(isCancelable() ? View.VISIBLE : View.GONE);

        // All paywall labels come from configManager on every bind, not straight from resources.
        optionsButton.setText(configManager.getString(R.string.paywall_subscription_options));
        taglineView.setText(configManager.getString(R.string.paywall_tagline));
        alreadySubscriberView.setText(configManager.getString(R.string.paywall_already_subscriber));
        loginView.setText(configManager.getString(R.string.paywall_login));
        noThanksView.setText(configManager.getString(R.string.paywall_no_thanks));
    }

    private HashMap<String, String> getAnalyticsValues() {
        // Null when no card is set, and the events below are then logged with that null map.
        return card == null ? null : card.getLocalyticsValues();
    }

    void onLoginClicked() {
        AnalyticsTracker.logEventWithValues("Pay Walled > Login", getAnalyticsValues());
        ProgressLoginDialogFragment.newBuilder().build().show(getFragmentManager(), "login_dialog_fragment");
    }

    void onNoThanksClicked() {
        AnalyticsTracker.logEventWithValues("Pay Walled > No Thanks", getAnalyticsValues());
        // The event is logged even when the dialog stays open.
        if (isCancelable()) {
            // Only dismiss when the dialog may be cancelled
            dismiss();
        }
    }

    void onSeeMoreOptionsClicked() {
        AnalyticsTracker.logEventWithValues("Pay Walled > See More Options", getAnalyticsValues());
        SubscriptionOptionsActivity_.newBuilderForFragment(this).start();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Only log the paywall event when it is visible to the user
            AnalyticsTracker.logEventWithValues("Pay Walled", getAnalyticsValues());
        }
    }

    @Override
    public void onUserData(Set<UserDataBase> userData) {
        // Once the user has access, dismiss the dialog when there is no card, otherwise hide the paywall views
        boolean userHasAccess = SubscriptionRegistry.hasAccess2();
        if (userHasAccess && card == null) {
            // With no card there is no article behind the paywall to reveal, so the dialog closes
            // instead.
            dismiss();
        } else if (userHasAccess) {
            hidePaywallViews();
        }
    }

    private void hidePaywallViews() {
        dialogContainer.removeView(overlayView);
        // ViewGroup.removeView ignores a view that is not a child, so calling this again after the
        // views are gone changes nothing.
        dialogContainer.removeView(paywallView);
    }

    public Card getCard() {
        return this.card;
    }

    @Override
    public String toString() {
        return "PaywallDialogFragment{" +
                "card=" + card +
                '}';
    }

    @Override
    public boolean canGoBack() {
        // instanceof is already false for null, so a null child gives false without calling into
        // it.
        return cardFragment != null && cardFragment instanceof WebFragment && ((WebFragment) cardFragment).canGoBack();
    }

    @Override
    public void goBack() {
        if (cardFragment != null && cardFragment instanceof WebFragment) {
            ((WebFragment) cardFragment).goBack();
        }
    }
}
