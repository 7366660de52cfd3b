/*
 * Drawer header showing account state, account actions and shortcut buttons. On attach it
 * registers with SubscriptionRegistry and refreshes, on detach it unregisters, and each user-data
 * callback refreshes it again. updateAuthState reads the latest user data to decide which
 * containers and buttons are visible, tints everything with the config main foreground color, and
 * finally hides the account containers in edit mode or under FREE monetization. The action methods
 * open offline help, preferences, favorites or subscription options, or show the login or
 * activation dialog. DrawerHeaderView_ inflates the layout, binds the fields and click listeners,
 * and sets appConfig.
 */
package com.alravik.bonnie.drawer;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alravik.bonnie.images.UserDataCallback;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.favorites.FavoritesActivity_;
import com.alravik.bonnie.models.config.ColorCombo;
import com.alravik.bonnie.models.config.MonetizationType;
import com.alravik.bonnie.offline.OfflineDialog;
import com.alravik.bonnie.preferences.PreferenceActivity_;
import com.alravik.bonnie.subscription.ProgressLoginDialogFragment;
import com.alravik.bonnie.subscription.SubscriptionOptionsActivity_;
import com.alravik.bonnie.subscription.SubscriptionRegistry;
import com.alravik.bonnie.subscription.SubscriptionWebLoginFragment;
import com.alravik.bonnie.utils.DimensionUtils;
import com.alravik.dolly.Indy500.R;
import com.alravik.samdroid.models.UserDataBase;

import java.util.Set;

/**
 * View for drawer header component. Handles display of authorization buttons and user information.
 */
public class DrawerHeaderView extends LinearLayout implements UserDataCallback {

    /**
     * All of these fields are assigned by DrawerHeaderView_ after inflation and are null before
     * that.
     */
    ConfigManager appConfig;

    LinearLayout loggedInContainer;
    LinearLayout loggedOutContainer;
    LinearLayout activateAccountContainer;
    TextView offlineText;
    View statusBarSpacer;
    TextView alreadySubscriberText;
    TextView activateDigitalText;
    TextView activateArrowText;
    TextView primaryUserText;
    TextView secondaryUserText;
    Button subscribeButton;
    Button loginButton;
    ImageButton preferencesButton;
    ImageButton favoritesButton;

    public DrawerHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Toggles visibility of the offline indicator text
     *
     * @param displayOfflineInfo   true if info text is displayed
     */
    public void setOfflineTextVisible(boolean displayOfflineInfo) {
        // INVISIBLE rather than GONE keeps the text's space reserved, so the header does not shift
        // when the offline state changes.
        offlineText.setVisibility(displayOfflineInfo ? VISIBLE : INVISIBLE);
    }

    /**
     * Called once the views are bound. It sizes the spacer to the status bar height and then
     * refreshes the account UI.
     */
    void layoutStatusBar() {
        ViewGroup.LayoutParams params = statusBarSpacer.getLayoutParams();
        params.height = DimensionUtils.getStatusBarHeight(getContext());
        updateAuthState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Register with subscription manager for auth status changes
        SubscriptionRegistry.addListener(this);
        // Refreshes right away, because changes that happened while the view was detached were not
        // delivered.
        updateAuthState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unregistering keeps the registry from calling back into a detached header.
        SubscriptionRegistry.removeListener(this);
    }

    /**
     * Visibility decisions: with no user data, the login and subscribe buttons and the activate
     * container show and the logged-in container is hidden. For a logged-in user, the subscribe
     * button shows whenever hasAccess() is false, whatever displaySubscribeOption returns.
     */
    void updateAuthState() {
        UserDataBase userData = SubscriptionRegistry.getLatest();
        boolean isUserLoggedIn = userData != null;

        // The short-circuit keeps userData from being dereferenced when it is null.
        boolean displayLoginOption = !isUserLoggedIn || userData.displayLoginOption();
        boolean displaySubscribeOption = !isUserLoggedIn || !userData.hasAccess() || userData.displaySubscribeOption();

        int drawerItemTextColor = appConfig.getColorOrDefault("main", ColorCombo.ColorType.FOREGROUND, R.color.primaryTextColor);
        int buttonBorderWidth = DimensionUtils.dpToPx(getContext(), 1);

        loggedInContainer.setVisibility(isUserLoggedIn ? VISIBLE : GONE);
        // The logged-out container is hidden only when both of its buttons would be hidden.
        loggedOutContainer.setVisibility(!displayLoginOption && !displaySubscribeOption ? GONE : VISIBLE);
        activateAccountContainer.setVisibility(!isUserLoggedIn ? VISIBLE : GONE);

        // Set up login button styling/text/visibility
        GradientDrawable loginShape =  (GradientDrawable) loginButton.getBackground();
        loginShape.setStroke(buttonBorderWidth, drawerItemTextColor);
        loginButton.setTextColor(drawerItemTextColor);
        loginButton.setVisibility(displayLoginOption ? VISIBLE : GONE);

        // Set up subscription button styling/text/visibility
        GradientDrawable subscriptionShape = (GradientDrawable) subscribeButton.getBackground();
        subscriptionShape.setStroke(buttonBorderWidth, drawerItemTextColor);
        subscribeButton.setTextColor(drawerItemTextColor);
        subscribeButton.setVisibility(displaySubscribeOption ? VISIBLE : GONE);

        // Tint preference buttons to match theme
        preferencesButton.getDrawable().setColorFilter(drawerItemTextColor, PorterDuff.Mode.SRC_IN);
        favoritesButton.getDrawable().setColorFilter(drawerItemTextColor, PorterDuff.Mode.SRC_IN);

        // Offline text should be tinted
        offlineText.setText(appConfig.getString(R.string.drawer_offline_msg));
        offlineText.setTextColor(drawerItemTextColor);
        // User data display should match theme
        primaryUserText.setTextColor(drawerItemTextColor);
        secondaryUserText.setTextColor(drawerItemTextColor);
        // Apply highlight color to subscription view
        alreadySubscriberText.setTextColor(drawerItemTextColor);
        activateDigitalText.setTextColor(drawerItemTextColor);
        activateArrowText.setTextColor(drawerItemTextColor);

        // Account text is only set when someone is logged in. When nobody is logged in, its
        // container is hidden and the old text stays behind it.
        if (isUserLoggedIn) {
            primaryUserText.setText(userData.getPrimaryAccountInfo());
            secondaryUserText.setText(userData.getSecondaryAccountInfo());
        }

        // Hide the account containers in edit mode or for free monetization
        if (isInEditMode() || appConfig.getMonetization() == MonetizationType.FREE) {
            loggedInContainer.setVisibility(GONE);
            loggedOutContainer.setVisibility(GONE);
        }
    }

    /**
     * Invoked from the offline text's click listener.
     */
    void openOfflineHelp() {
        OfflineDialog.show(getContext());
    }

    void openPreferences() {
        PreferenceActivity_.createIntentBuilder(getContext()).start();
    }

    void openFavorites() {
        FavoritesActivity_.builder(getContext()).start();
    }

    void openSubscriptionOptions() {
        SubscriptionOptionsActivity_.newBuilder(getContext()).start();
    }

    void showActivateAccountDialog() {
        /*
         * Show activation dialog.
         */
        FragmentManager manager = ((AppCompatActivity) getContext()).getSupportFragmentManager();
        SubscriptionWebLoginFragment fragment = new SubscriptionWebLoginFragment();
        // The tag identifies the dialog in the fragment manager.
        fragment.show(manager, "activate_account_dialog_fragment");
    }

    void showLoginDialog() {
        // Same requirement as above: the context must be an AppCompatActivity.
        FragmentManager manager = ((AppCompatActivity) getContext()).getSupportFragmentManager();
        ProgressLoginDialogFragment fragment = new ProgressLoginDialogFragment();
        fragment.show(manager, "login_dialog_fragment");
    }

    /*
     * Refreshes the header state whenever the user data changes.
     */
    @Override
    public void onUserData(Set<UserDataBase> accounts) {
        // The accounts argument is not used. updateAuthState reads the latest data from
        // SubscriptionRegistry instead.
        updateAuthState();
    }
}
