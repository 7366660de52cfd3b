package com.alravik.bonnie;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alravik.bonnie.card_front.CardViewPagerActivity_;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.images.StartStopCallback;
import com.alravik.bonnie.models.PushAlertData;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.utils.BaseActivity;
import com.alravik.dolly.Indy500.R;

/**
 * The app's start screen. It loads the config (the cached one comes with the config manager, the
 * download refreshes it) and then opens the main screen, handing on a push alert, or opens the
 * card it was started for, whose Up leads to the main screen. With neither a download nor a cached
 * config it shows the load error and a retry button.
 */
public class LaunchActivity extends BaseActivity {

    ConfigManager configManager;

    /** The card to open; CardRegistry.cards must already hold the cards to page through. */
    Card card;
    PushAlertData pushAlertData;

    ProgressBar progressBar;
    TextView errorText;
    Button retryButton;

    void loadConfig() {
        progressBar.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        // Both callbacks arrive on the UI thread.
        configManager.loadConfigAndNotify(null, new StartStopCallback() {
            @Override
            public void start() {
                openApp();
            }

            @Override
            public void stop() {
                // A failed download leaves the cached config in place.
                if (configManager.isConfigLoaded()) {
                    openApp();
                } else {
                    showLoadError();
                }
            }
        });
    }

    void openApp() {
        if (card != null) {
            CardViewPagerActivity_.builder(this)
                    .withSelectedCard(card)
                    .withUpNavigation(true)
                    .start();
        } else {
            BonnieActivity_.intent(this)
                    .setPushAlertData(pushAlertData)
                    .start();
        }
        finish();
    }

    private void showLoadError() {
        progressBar.setVisibility(View.GONE);
        errorText.setText(R.string.config_load_error);
        errorText.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
    }
}
