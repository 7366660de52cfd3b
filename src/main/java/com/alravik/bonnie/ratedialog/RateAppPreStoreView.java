/*
 * Lays out the pre-store rating message, a gold-tinted rating bar, a feedback header and message,
 * and a button that opens this app's store listing. The subclass InflatedRateAppPreStoreView fills
 * appConfig and the view fields, then calls setupViews. Every shown string comes from appConfig.
 */
package com.alravik.bonnie.ratedialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.playstore.PlayStoreClient;
import com.alravik.dolly.Indy500.R;

public class RateAppPreStoreView extends LinearLayout {
    /**
     * Used only by bindStrings. It must be set before setupViews runs.
     */
    ConfigManager appConfig;

    /**
     * All five views are assigned from the inflated layout before setupViews, which uses them
     * without null checks.
     */
    RatingBar ratingBar;
    TextView messageView;
    TextView feedbackHeaderView;
    TextView feedbackMessageView;
    Button rateButton;

    public RateAppPreStoreView(Context context) {
        super(context);
    }

    void setupViews() {
        bindStrings();
        // SRC_ATOP tints the bar's drawn pixels gold and leaves transparent areas alone.
        ratingBar.getProgressDrawable().setColorFilter(Color.parseColor("#FFD700"), PorterDuff.Mode.SRC_ATOP);
    }

    public void openStore()
    {
        // Opens this app's own package, trying the market: scheme first and falling back to the
        // web page.
        PlayStoreClient.openStoreListing(getContext());
    }

    private void bindStrings() {
        messageView.setText(appConfig.getString(R.string.rate_app_pre_store_message));
        rateButton.setText(appConfig.getString(R.string.rate_app_pre_store_button));
        feedbackHeaderView.setText(appConfig.getString(R.string.rate_app_pre_store_feedback_header));
        feedbackMessageView.setText(appConfig.getString(R.string.rate_app_pre_store_feedback_message));
    }
}
