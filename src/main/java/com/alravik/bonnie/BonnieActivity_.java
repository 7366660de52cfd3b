/*
 * Builds the main screen in two phases: onCreate first fills the services and the push alert
 * extra, then runs the base onCreate. Setting activity_bonnie then fires this instance's notifier,
 * whose onViewChanged binds the drawer views and calls setupContentView. The notifier is made the
 * current one only around init_, so the listener registered there goes onto this activity's own
 * notifier. IntentBuilder_ writes the alert under the key injectExtras_ reads, so a screen started
 * through it finds the alert in pendingPushAlert.
 */
package com.alravik.bonnie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alravik.bonnie.banners.SharedBannerManager;
import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.drawer.DrawerExpandableListView;
import com.alravik.bonnie.drawer.DrawerHeaderView;
import com.alravik.bonnie.models.PushAlertData;
import com.alravik.bonnie.ratedialog.ContextRateAppPrompter;
import com.alravik.bonnie.subscription.AsyncSubscriptionValidator;
import com.alravik.bonnie.subscription.SamPreferences;
import com.alravik.bonnie.utils.AppServerUrls;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;
import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills BonnieActivity's services and the push alert extra, starts the services, binds the drawer
 * and content views of activity_bonnie and adds the search menu. The config must be loaded before
 * this activity starts (LaunchActivity sees to it): the services and the drawer read it at once.
 */
public final class BonnieActivity_ extends BonnieActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Key shared by setPushAlertData and injectExtras_; LaunchActivity_ uses the same value for
     * its own alert extra.
     */
    public static final String PUSH_ALERT_DATA_EXTRA = "pushAlertData";

    /**
     * Owned by this activity; only listeners registered while it is the current notifier hear its
     * notifyViewChanged calls.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // BonnieActivity.onCreate already uses ratePrompt, so everything is injected before it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ ends with initializeServices, so the services start with every collaborator
        // already set, and all of it finishes before the base onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back sends later registrations elsewhere, so this
        // activity's notifier keeps only its own listener.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after the base onCreate; this call triggers onViewChanged, so the drawer is bound
        // and set up before onCreate returns.
        setContentView(R.layout.activity_bonnie);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        configManager = ThreadedConfigManager.getInstance(this);
        sessionStore = new SamPreferences(this);
        serverUrls = AppServerUrls.getInstance(this);
        analyticsTracker = AsyncAnalyticsTracker.getInstance(this);
        subscriptionValidator = AsyncSubscriptionValidator.create(this);
        ratePrompt = ContextRateAppPrompter.create(this);
        bannerManager = SharedBannerManager.getInstance_(getApplicationContext());
        initializeServices();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or without the key, pendingPushAlert keeps its current value; a key
        // stored with null data still counts, so the field becomes null.
        if (extras_ != null) {
            if (extras_.containsKey(PUSH_ALERT_DATA_EXTRA)) {
                pendingPushAlert = (PushAlertData) extras_.getSerializable(PUSH_ALERT_DATA_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras, so a new intent carrying an alert replaces pendingPushAlert, while
        // one without the key leaves the old alert.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change reruns onViewChanged, which rebinds the views and calls
        // setupContentView again; the two overloads below do the same.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast moves the type check to the caller's assignment, where a mismatched
        // view throws ClassCastException.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the layout leaves its field null; setupContentView still runs once all
        // four fields are assigned.
        drawerLayout = (DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout);
        contentContainer = (FrameLayout) hasViews.internalFindViewById(R.id.content_frame);
        drawerController = (DrawerExpandableListView) hasViews.internalFindViewById(R.id.drawer_list);
        drawerHeader = (DrawerHeaderView) hasViews.internalFindViewById(R.id.drawer_header);
        setupContentView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Inflated before the base call, so the base's return value decides whether the menu is
        // shown.
        menuInflater.inflate(R.menu.menu_bonnie, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public static BonnieActivity_.IntentBuilder_ intent(Context context) {
        return new BonnieActivity_.IntentBuilder_(context);
    }

    public static BonnieActivity_.IntentBuilder_ intentBuilder(Context context) {
        return intent(context);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<BonnieActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, BonnieActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can receive a result, so any other context starts the screen
            // plainly and the request code is dropped.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public BonnieActivity_.IntentBuilder_ setPushAlertData(PushAlertData pushAlertData) {
            // Writes under the key injectExtras_ reads; passing null still stores the key, so the
            // started screen gets a null alert.
            return super.extra(PUSH_ALERT_DATA_EXTRA, pushAlertData);
        }
    }
}
