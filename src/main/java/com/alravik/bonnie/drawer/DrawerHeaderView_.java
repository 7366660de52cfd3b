/*
 * Concrete drawer header, built from XML through its AttributeSet constructor. The constructor
 * loads appConfig and registers this view with its own notifier. The first onFinishInflate
 * inflates R.layout.drawer_header into the view and fires the notifier. onViewChanged then looks
 * up every field, attaches click listeners that route to the DrawerHeaderView action methods, and
 * calls layoutStatusBar, which also runs updateAuthState. appConfig is therefore set before the
 * first updateAuthState.
 */
package com.alravik.bonnie.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DrawerHeaderView_
    extends DrawerHeaderView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the header layout from being inflated and bound more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DrawerHeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // appConfig must be set here, before inflation, because binding ends in updateAuthState,
        // which reads it.
        init_();
    }

    private void init_() {
        // The listener is registered on this instance's notifier, and the previously current
        // notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appConfig = ThreadedConfigManager.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout is attached before notifying, so the lookups in onViewChanged succeed.
            inflate(getContext(), R.layout.drawer_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts assume these view types in drawer_header. Each listener below is attached only
        // when its view was found.
        loggedInContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.container_logged_in));
        loggedOutContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.container_logged_out));
        activateAccountContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.activate_account_container));
        offlineText = ((TextView) hasViews.internalFindViewById(R.id.offline_text));
        statusBarSpacer = hasViews.internalFindViewById(R.id.status_bar_spacer);
        alreadySubscriberText = ((TextView) hasViews.internalFindViewById(R.id.tv_already_subscriber));
        activateDigitalText = ((TextView) hasViews.internalFindViewById(R.id.tv_activate_digital_access));
        activateArrowText = ((TextView) hasViews.internalFindViewById(R.id.tv_arrow_activate_digital_access));
        primaryUserText = ((TextView) hasViews.internalFindViewById(R.id.tv_user_data_primary));
        secondaryUserText = ((TextView) hasViews.internalFindViewById(R.id.tv_user_data_secondary));
        subscribeButton = ((Button) hasViews.internalFindViewById(R.id.btn_subscribe));
        loginButton = ((Button) hasViews.internalFindViewById(R.id.btn_login));
        preferencesButton = ((ImageButton) hasViews.internalFindViewById(R.id.btn_preferences));
        favoritesButton = ((ImageButton) hasViews.internalFindViewById(R.id.btn_favorites));
        // Tapping the offline notice opens the offline help dialog.
        if (offlineText != null) {
            offlineText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    DrawerHeaderView_.this.openOfflineHelp();
                }

            });
        }
        if (preferencesButton != null) {
            preferencesButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    DrawerHeaderView_.this.openPreferences();
                }

            });
        }
        if (favoritesButton != null) {
            favoritesButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    DrawerHeaderView_.this.openFavorites();
                }

            });
        }
        if (subscribeButton != null) {
            subscribeButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    DrawerHeaderView_.this.openSubscriptionOptions();
                }

            });
        }
        // The whole activate container acts as the button that opens the activation dialog.
        if (activateAccountContainer != null) {
            activateAccountContainer.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    DrawerHeaderView_.this.showActivateAccountDialog();
                }

            });
        }
        if (loginButton != null) {
            loginButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    DrawerHeaderView_.this.showLoginDialog();
                }

            });
        }
        // This comes last because layoutStatusBar calls updateAuthState, which uses every field
        // bound above.
        layoutStatusBar();
    }

}
