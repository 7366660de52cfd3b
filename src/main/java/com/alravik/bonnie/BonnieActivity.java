/*
 * Main activity that hosts the navigation drawer and the content frame where the chosen section's
 * fragment is shown. onStart builds and binds a drawer adapter, handles a pending push alert,
 * registers for connectivity changes and then restores the current section or opens the home
 * section, while onStop undoes the receiver and event bus registration. Drawer clicks go through
 * onSectionClicked, which either pages an existing carousel fragment or replaces the content
 * fragment, and onSectionSelected updates drawer selection, toolbar and analytics. Every resume
 * empties the subscription registry and refills it from SAM auto-login and Google Play billing,
 * and every pause disconnects all sockets. setupToolbar creates the drawer toggle that
 * onConfigurationChanged, onOptionsItemSelected and onDestroy use.
 */
package com.alravik.bonnie;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.amazon.device.ads.AdRegistration;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.alravik.bonnie.banners.BannerManager;
import com.alravik.bonnie.config.CarouselSectionIndex;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.drawer.DrawerExpandableListView;
import com.alravik.bonnie.drawer.DrawerHeaderView;
import com.alravik.bonnie.drawer.DrawerListAdapter;
import com.alravik.bonnie.drawer.DrawerSectionCallbacks;
import com.alravik.bonnie.models.PushAlertData;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.ratedialog.RateAppPrompter;
import com.alravik.bonnie.sections.CarouselLayoutFragment;
import com.alravik.bonnie.socket.SocketRegistry;
import com.alravik.bonnie.subscription.CreateOrLinkAccountActivity_;
import com.alravik.bonnie.subscription.GooglePlayUserData;
import com.alravik.bonnie.subscription.NoOpBillingListener;
import com.alravik.bonnie.subscription.SamPreferences;
import com.alravik.bonnie.subscription.SubscriptionRegistry;
import com.alravik.bonnie.subscription.SubscriptionValidator;
import com.alravik.bonnie.utils.AnalyticsTracker;
import com.alravik.bonnie.utils.AdobeAnalyticsTracker;
import com.alravik.bonnie.utils.BaseActivity;
import com.alravik.bonnie.utils.DimensionUtils;
import com.alravik.bonnie.utils.ServerUrls;
import com.alravik.bonnie.utils.ToolbarImageCache;
import com.alravik.bonnie.utils.ToolbarTintHelper;
import com.alravik.bonnie.web.WebFragment;
import com.alravik.dolly.Indy500.R;
import com.alravik.samdroid.AutoLoginListener;
import com.alravik.samdroid.SamFacade;
import com.alravik.samdroid.SessionStorage;
import com.alravik.samdroid.models.SAMSession;
import com.alravik.samdroid.models.UserData;
import com.newrelic.agent.android.NewRelic;
import com.session.tracking.SessionTracker;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BonnieActivity extends BaseActivity implements DrawerSectionCallbacks {

    private static final String TAG = "BonnieActivity";

    public ConfigManager configManager;

    SamPreferences sessionStore;
    ServerUrls serverUrls;
    AdobeAnalyticsTracker analyticsTracker;
    SubscriptionValidator subscriptionValidator;
    RateAppPrompter ratePrompt;
    BannerManager bannerManager;

    DrawerLayout drawerLayout;
    FrameLayout contentContainer;
    DrawerExpandableListView drawerController;
    DrawerHeaderView drawerHeader;
    SectionModel currentSection;
    PushAlertData pendingPushAlert;

    private DrawerListAdapter drawerAdapter;
    private Fragment currentFragment;
    private ActionBarDrawerToggle drawerToggle;

    private BillingProcessor billingProcessor;

    /**
     * Updates the drawer when connectivity changes: EXTRA_NO_CONNECTIVITY is true when the device
     * has no network, which shows the header's offline text, and the adapter is refreshed so its
     * rows redraw; both references are null-checked, and onDestroy clears the adapter.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Connectivity changed");
            boolean noConnectivity = intent.getExtras().getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY);
            if (drawerHeader != null) {
                drawerHeader.setOfflineTextVisible(noConnectivity);
            }
            if (drawerAdapter != null) {
                drawerAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout extend under the status bar; setupContentView pads the content frame by
        // the status bar height to make up for it.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        NewRelic.setInteractionName("Display BonnieActivity");

        // After recreation the fragment stored by onSaveInstanceState under the same key is
        // restored; only a fresh launch counts toward the rate prompt and, when a receipt is
        // present, opens account creation or linking.
        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        } else {
            ratePrompt.incrementLaunchCount();
            SamFacade.whenReceiptPresent(this, () ->
                    CreateOrLinkAccountActivity_.createIntentBuilder(this).start());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart()");
    }

    void initializeServices() {
        migrateDollySession();
        initAds();
        subscriptionValidator.validateAll();
    }

    private void migrateDollySession() {
        // Migration happens only when both the stored key and the auto-login value are non-empty;
        // the new session is built from the key alone, and both stored values are removed
        // afterwards so it runs once.
        String sessionKey = sessionStore.getSessionKey().get();
        String autoLogin = sessionStore.getAutoLogin().get();
        if (!TextUtils.isEmpty(sessionKey) && !TextUtils.isEmpty(autoLogin)) {
            Log.d(TAG, "Migrating Dolly SAM sessionKey/autologin");
            SAMSession session = new SAMSession(sessionKey);
            SessionStorage.saveSession(this, session);
            sessionStore.getSessionKey().remove();
            sessionStore.getAutoLogin().remove();
        }
    }

    void setupContentView() {
        contentContainer.setPadding(0, DimensionUtils.getStatusBarHeight(this), 0, 0);
        // The rate dialog is not offered again while a fragment with its tag exists in either
        // fragment manager, such as after the activity is recreated.
        if (!hasFragmentWithTag("rate_app_dialog_fragment")) {
            ratePrompt.maybeShowDialog(getSupportFragmentManager());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SessionTracker.onResume();
        // Socket reconnection is re-enabled together with the banner fetch; onPause disconnects
        // every socket.
        if (bannerManager != null) {
            SocketRegistry.reconnectEnabled = true;
            bannerManager.fetchBanners();
        }
        // Runs on every resume, so subscriptions are rebuilt each time the activity returns to the
        // front.
        initBilling();
    }

    private void autoLogin() {
        // A successful login adds the user's data to the subscription registry and logs the login;
        // a missing session or an error removes every UserData subscription.
        SamFacade.autoLogin(this, new AutoLoginListener() {
            @Override
            public void onUserData(UserData userData) {
                Log.d(TAG, "Auto login successful");
                SubscriptionRegistry.addSubscription(userData);
                AnalyticsTracker.logLogin(userData);
            }

            @Override
            public void onNoSession() {
                Log.d(TAG, "Auto login missing data");
                SubscriptionRegistry.removeSubscriptionsOfType(UserData.class);
            }

            @Override
            public void onError() {
                Log.d(TAG, "Auto login error");
                SubscriptionRegistry.removeSubscriptionsOfType(UserData.class);
            }
        });
    }

    private void initBilling() {
        // The registry is emptied first, so entries from the previous resume do not carry over
        // before auto-login and billing refill it.
        SubscriptionRegistry.clearSubscriptions();
        autoLogin();
        if (BillingProcessor.isIabServiceAvailable(this)) {
            // The previous resume's processor is released before it is replaced.
            if (billingProcessor != null) {
                billingProcessor.release();
            }
            // Owned Play subscriptions are added once billing has initialized, one
            // GooglePlayUserData per owned product id; on a device without billing this processor
            // is never created.
            billingProcessor = new BillingProcessor(
                    this, configManager.getGooglePlayIapLicenseKey(), new NoOpBillingListener() {
                @Override
                public void onBillingInitialized() {
                    for (String productId : billingProcessor.listOwnedSubscriptions()) {
                        TransactionDetails purchase = billingProcessor.getSubscriptionTransactionDetails(productId);
                        SubscriptionRegistry.addSubscription(new GooglePlayUserData(purchase));
                    }
                }
            });

        } else {
            Log.e(TAG, "This device does not support in-app billing");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SessionTracker.onPause();
        SocketRegistry.disconnectAll();
    }

    private boolean hasFragmentWithTag(String tag) {
        // Checks both the support and the framework managers, since a dialog with this tag may be
        // held by either.
        return getSupportFragmentManager().findFragmentByTag(tag) != null
                || getFragmentManager().findFragmentByTag(tag) != null;
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // The processor is null when billing was never available; the drawer listener removed next
        // is the toggle added in setupToolbar.
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        drawerAdapter = null;
        drawerController = null;
        drawerLayout.removeDrawerListener(drawerToggle);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState()");
        if (currentFragment != null) {
            getSupportFragmentManager().putFragment(outState, "currentFragment", currentFragment);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart()");
        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // repeated start from failing; onStop unregisters it.
        if (!EventBus.getDefault().isRegistered(bannerManager)) {
            EventBus.getDefault().register(bannerManager);
        }
        SessionTracker.init(getApplicationContext());
        // A new adapter is created and bound on every start; the connectivity receiver and
        // onSectionSelected both check for it.
        drawerAdapter = new DrawerListAdapter(this, configManager);
        drawerController.bind(drawerAdapter, this);
        // Handled once the drawer is bound, as a front alert scrolls it to its section.
        if (pendingPushAlert != null) {
            pendingPushAlert.getActionHandler()
                    .handle(this, pendingPushAlert.getData());
            // Clearing it and the extra keeps the same alert from being handled again on the next
            // start or when the intent is read later.
            pendingPushAlert = null;
            getIntent().removeExtra("pushAlertData");
        }
        // Registered here and unregistered in onStop, so connectivity changes reach the drawer
        // only between start and stop.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Reapplies drawer selection, toolbar and analytics for the section that was shown before
        // the stop.
        if (currentSection != null) {
            onSectionSelected(currentSection);
        }

        // With no fragment restored, the home section is opened; if it has no front fragment,
        // onSectionClicked returns false and currentFragment stays null.
        if (currentFragment == null) {
            onSectionClicked(configManager.getHomeSection());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(connectivityReceiver);
        EventBus.getDefault().unregister(bannerManager);
    }

    private void initAds() {
        // Amazon ads are registered only when site tags are configured, with test mode turned off.
        String appKey = configManager.getAdRequestBuilder().getSiteTags();
        if (!TextUtils.isEmpty(appKey)) {
            AdRegistration.setAppKey(appKey);
            AdRegistration.registerApp(getApplicationContext());
            AdRegistration.enableTesting(false);
        }
    }

    private void showFragment(Fragment fragment) {
        // The replaced fragment is not added to the back stack, so Back does not return to the
        // previous section.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commit();
    }

    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A toolbar background from the layout is kept; the default tinted background is applied
        // only when none is set.
        if (toolbar.getBackground() == null) {
            toolbar.setBackground(ToolbarTintHelper.getToolbarBackground(this));
        }

        // Opening the drawer is also tracked as a menu open.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                analyticsTracker.trackMenuOpen();
            }
        };

        drawerLayout.addDrawerListener(drawerToggle);
        // syncState matches the toggle icon to the drawer's current open or closed state before
        // the toolbar is updated for the current section.
        drawerToggle.syncState();
        updateActionBar();
    }

    /**
     * Chooses one of three looks: a cached section image becomes the logo; a home section with no
     * cached image gets the app logo; any other section shows its parent's or its own name as the
     * title, with no logo. For example, a non-home section with no cached image sets its title and
     * leaves it visible, since hasDrawable and isHomeSection are both false.
     */
    private void updateActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (currentSection != null && actionBar != null) {
            Drawable drawable = ToolbarImageCache.getCachedDrawable(currentSection);
            boolean hasDrawable = (drawable != null);
            if (hasDrawable) {
                actionBar.setLogo(drawable);
                actionBar.setDisplayUseLogoEnabled(true);
            } else if (currentSection.isHomeSection) {
                actionBar.setLogo(ToolbarTintHelper.getLogoDrawable(getApplicationContext()));
                actionBar.setDisplayUseLogoEnabled(true);
            } else {
                actionBar.setTitle(currentSection.getParentOrThisName());
                actionBar.setDisplayUseLogoEnabled(false);
            }
            // The title is shown only when no logo is used
            actionBar.setDisplayShowTitleEnabled(!hasDrawable && !currentSection.isHomeSection);
        }
    }

    @Override
    public boolean onSectionClicked(SectionModel section) {
        if (section.getFrontFragment() == null) {
            return false;
        }

        List<SectionModel> carouselSiblings = CarouselSectionIndex.getCarouselSections(section);

        // The position is the section's index among its carousel siblings, or -1 when it has none
        // or is not among them; the third sibling gives 2, which picks the carousel page.
        int currentPosition = -1;
        if (carouselSiblings != null) {
            currentPosition = carouselSiblings.indexOf(section);
        }

        if (!tryReuseFragment(section, currentPosition)) {
            currentFragment = section.getLayoutTypeFragment(currentPosition);
            showFragment(currentFragment);
        }
        // Set only after tryReuseFragment, which compares the previous currentSection's layoutId
        // with the new one.
        currentSection = section;
        drawerLayout.closeDrawer(Gravity.START);

        // Scrolls the drawer list to the chosen section, then redraws the toolbar for it.
        drawerController.scrollToSection(section);
        updateActionBar();
        return true;
    }

    /**
     * Reuses the fragment only when the old and new fragments are both carousels with the same
     * layoutId. currentSection is dereferenced here, so it must be set whenever currentFragment is
     * a CarouselLayoutFragment.
     */
    private boolean tryReuseFragment(SectionModel section, int currentPosition) {
        if (currentFragment instanceof CarouselLayoutFragment && section.getLayoutTypeFragment(currentPosition)
                instanceof CarouselLayoutFragment && currentSection.layoutId.equals(section.layoutId)) {

            CarouselLayoutFragment carouselFragment = (CarouselLayoutFragment) currentFragment;
            carouselFragment.setCurrentPage(currentPosition);
            return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the change so the toggle can update its indicator; drawerToggle is created in
        // setupToolbar.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The toggle exists only after setupToolbar has run; syncing here matches its icon to the
        // drawer state restored during creation.
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Attaches this activity's searchable configuration to the search item's SearchView; the
        // menu must already hold an item with id action_search, as findItem returns null
        // otherwise.
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // A home tap goes to the drawer toggle only while it shows the drawer indicator; otherwise
        // it pops the back stack, and only when nothing was popped does default handling run.
        if (drawerToggle.isDrawerIndicatorEnabled() && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        if (item.getItemId() == android.R.id.home && getSupportFragmentManager().popBackStackImmediate()) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets later getIntent calls, such as the removal of the push
        // alert extra in onStart, see the newest intent.
        setIntent(intent);
    }

    @Override
    public void onSectionSelected(SectionModel section) {
        Log.d(TAG, "Section changed: " + section.name);
        // The packed position selects and expands the matching drawer group with animation;
        // selection, toolbar and analytics are updated only when both drawer pieces exist.
        long packedPosition = configManager.getPackedPosition(section);
        if (drawerController != null && drawerAdapter != null) {
            drawerAdapter.setSelectedPackedPosition(packedPosition);
            drawerController.expandGroupForPosition(packedPosition, true);
            drawerAdapter.notifyDataSetChanged();
            currentSection = section;
            updateActionBar();
            AnalyticsTracker.logSectionOpened(section);
        } else {
            Log.wtf(TAG, "DrawerExpand List or Adapter was null in BonnieActivity");
        }
    }

    @Override
    public void onBackPressed() {
        // Inside a web fragment, Back first steps through the page history and leaves the activity
        // only when there is none.
        if (currentFragment instanceof WebFragment) {
            WebFragment currentWebFragment = (WebFragment) currentFragment;
            if (currentWebFragment.canGoBack()) {
                currentWebFragment.goBack();
                return;
            }
        }
        super.onBackPressed();
    }

    public void finishWithTransition() {
        supportFinishAfterTransition();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
