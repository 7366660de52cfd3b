/*
 * Runs the launch screen's config load as part of creation. onCreate reads the card and push alert
 * extras and the config manager, then runs the base onCreate. It then sets activity_launch, which
 * fires onViewChanged to bind the progress bar, error text and retry button and to call
 * loadConfig. The retry button runs loadConfig again. IntentBuilder_ writes both extras under the
 * keys injectExtras_ reads.
 */
package com.alravik.bonnie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.models.PushAlertData;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills LaunchActivity's config manager and extras, binds activity_launch and starts the config
 * load once the views exist.
 */
public final class LaunchActivity_ extends LaunchActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Keys shared by the builder methods below and injectExtras_.
     */
    public static final String CARD_EXTRA = "card";
    public static final String PUSH_ALERT_DATA_EXTRA = "pushAlertData";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The extras and the config manager are set before the base onCreate, and so before
        // loadConfig can run.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This triggers onViewChanged and with it loadConfig, so the load starts inside onCreate
        // once the three views are bound.
        setContentView(R.layout.activity_launch);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        configManager = ThreadedConfigManager.getInstance(this);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Each extra is read only when present, and a missing key leaves the field as it was. If
        // both are present, LaunchActivity opens the card and does not pass the alert on.
        if (extras_ != null) {
            if (extras_.containsKey(CARD_EXTRA)) {
                card = (Card) extras_.getSerializable(CARD_EXTRA);
            }
            if (extras_.containsKey(PUSH_ALERT_DATA_EXTRA)) {
                pushAlertData = (PushAlertData) extras_.getSerializable(PUSH_ALERT_DATA_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Refreshes card and pushAlertData from the new intent, but does not start loadConfig
        // again.
        injectExtras_();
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
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.launch_progress);
        errorText = (TextView) hasViews.internalFindViewById(R.id.launch_error_text);
        retryButton = (Button) hasViews.internalFindViewById(R.id.launch_retry_button);
        // Without a retry button in the layout no handler is set, but loadConfig below still runs.
        if (retryButton != null) {
            retryButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LaunchActivity_.this.loadConfig();
                }

            });
        }
        // loadConfig sets the visibility of all three views, so it runs only after they are bound.
        loadConfig();
    }

    public static LaunchActivity_.IntentBuilder_ intent(Context context) {
        return new LaunchActivity_.IntentBuilder_(context);
    }

    public static LaunchActivity_.IntentBuilder_ intentBuilder(Context context) {
        return intent(context);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<LaunchActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, LaunchActivity_.class);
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

        public LaunchActivity_.IntentBuilder_ card(Card card) {
            // A null card still stores the key, so injectExtras_ reads null and openApp goes to
            // the main screen.
            return super.extra(CARD_EXTRA, card);
        }

        public LaunchActivity_.IntentBuilder_ setPushAlertData(PushAlertData pushAlertData) {
            return super.extra(PUSH_ALERT_DATA_EXTRA, pushAlertData);
        }
    }
}
