/*
 * Assembles the debug screen: onCreate fills the clipboard, banner preferences and shared services
 * before the base onCreate. Setting activity_debug then makes onViewChanged bind seven views,
 * attach their listeners and call refreshDebugInfo. Menu items run the banner actions or close the
 * screen through finishWithTransition. setLoadResult is overridden so that the base class's text
 * is applied through the main looper. The only builder takes a support fragment, so a result
 * started through it goes back to that fragment.
 */
package com.alravik.bonnie;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.alravik.bonnie.banners.BannerPreferences;
import com.alravik.bonnie.banners.SharedBannerManager;
import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.utils.AppServerUrls;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;
import com.alravik.dolly.Indy500.R;
import com.alravik.samdroid.models.Environment;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The debug screen: fills DebugActivity's services, binds activity_debug (the load button reloads
 * the config, a tap on the revision copies it, the spinners switch environments), adds the banner
 * menu and shows load results on the UI thread. It needs a theme with an action bar
 * (AppTheme.ActionBarScreen), since DebugActivity.onCreate sets up the support action bar.
 */
public final class DebugScreenActivity_ extends DebugActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Owned by this activity; init_ registers the activity on it while it is the current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ starts nothing itself; it only assigns six fields, so they are set before any base
        // onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after the base onCreate; this call fires onViewChanged, so views and listeners
        // exist before onCreate returns.
        setContentView(R.layout.activity_debug);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        bannerPreferences = new BannerPreferences(this);
        configManager = ThreadedConfigManager.getInstance(this);
        analyticsTracker = AsyncAnalyticsTracker.getInstance(this);
        serverUrls = AppServerUrls.getInstance(this);
        bannerManager = SharedBannerManager.getInstance_(getApplicationContext());
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
        versionText = (TextView) hasViews.internalFindViewById(R.id.versionText);
        buildText = (TextView) hasViews.internalFindViewById(R.id.buildText);
        actionButton = (Button) hasViews.internalFindViewById(R.id.actionButton);
        loadResultText = (TextView) hasViews.internalFindViewById(R.id.loadResultText);
        revisionText = (TextView) hasViews.internalFindViewById(R.id.revisionText);
        settingsSpinner = (Spinner) hasViews.internalFindViewById(R.id.settingsSpinner);
        samEnvironmentSpinner = (Spinner) hasViews.internalFindViewById(R.id.samEnvironmentSpinner);
        // Each listener is attached only when its view exists in the layout; a missing view just
        // skips that handler.
        if (actionButton != null) {
            actionButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DebugScreenActivity_.this.loadConfig();
                }

            });
        }
        if (revisionText != null) {
            revisionText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DebugScreenActivity_.this.copyGitRevision();
                }

            });
        }
        if (settingsSpinner != null) {
            settingsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter item is cast to String, so this spinner's adapter must hold
                    // strings or a selection throws ClassCastException.
                    DebugScreenActivity_.this.onSettingSelected(true, (String) parent.getAdapter().getItem(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // With nothing selected, the base handler gets false and a null setting.
                    DebugScreenActivity_.this.onSettingSelected(false, null);
                }

            });
        }
        if (samEnvironmentSpinner != null) {
            samEnvironmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Same pattern as the settings spinner with Environment items; any other item
                    // type throws on selection.
                    DebugScreenActivity_.this.onEnvironmentSelected(true, (Environment) parent.getAdapter().getItem(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    DebugScreenActivity_.this.onEnvironmentSelected(false, null);
                }

            });
        }
        // Runs last, so every view field and listener is in place when the debug info is filled
        // in.
        refreshDebugInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu_debug items are added before the base call decides the return value.
        getMenuInflater().inflate(R.menu.menu_debug, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled id returns true to consume the tap; any other id falls through to the base.
        int itemId = item.getItemId();
        if (itemId == R.id.action_show_breaking_news) {
            showBreakingNewsBanner();
            return true;
        }
        if (itemId == R.id.action_reset_banners) {
            resetDismissedBanners();
            return true;
        }
        // The action bar's Up button closes the screen through finishWithTransition.
        if (itemId == android.R.id.home) {
            finishWithTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The version request answers on an OkHttp thread; the text is set on the UI thread.
     */
    @Override
    void setLoadResult(final String text) {
        // UiThreadExecutor posts the task to the main looper with zero delay, so it runs after the
        // current main-thread work even when called from the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // The qualified super call reaches DebugActivity's setLoadResult; a plain
                // setLoadResult here would hit this override and post again without end.
                DebugScreenActivity_.super.setLoadResult(text);
            }

        }, 0L);
    }

    public static DebugScreenActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new DebugScreenActivity_.IntentBuilder_(supportFragment);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<DebugScreenActivity_.IntentBuilder_> {

        private final android.support.v4.app.Fragment supportFragment_;

        public IntentBuilder_(android.support.v4.app.Fragment supportFragment) {
            // getActivity() supplies the context, so the fragment must be attached when the
            // builder is made.
            super(supportFragment.getActivity(), DebugScreenActivity_.class);
            supportFragment_ = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Started through the fragment, so the result comes back to the fragment's
            // onActivityResult; the returned starter holds the activity as its context.
            supportFragment_.startActivityForResult(intent, requestCode, lastOptions);
            return new PostActivityStarter(context);
        }
    }
}
