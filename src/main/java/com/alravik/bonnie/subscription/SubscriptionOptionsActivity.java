/*
 * Shows the subscription plans listed in config, priced from Google Play listing details, and
 * starts purchases through an anjlab BillingProcessor. initBilling either shows a dialog that
 * closes the screen when in-app billing is unavailable, or fills the feature text and legal links
 * and creates the processor. The processor's callbacks drive the rest. onBillingInitialized fills
 * one row per subscription type, and that type's ordinal indexes titles, dollarViews, centViews,
 * rows and buyButtons alike. A row's buy button starts a subscription, and onProductPurchased
 * saves the receipt for full-access plans and closes the screen.
 */
package com.alravik.bonnie.subscription;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.Constants;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.crashlytics.android.Crashlytics;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.config.IapItem;
import com.alravik.bonnie.models.config.Legal;
import com.alravik.bonnie.utils.BaseActivity;
import com.alravik.bonnie.utils.CustomTabsHelper;
import com.alravik.dolly.Indy500.R;
import com.alravik.samdroid.SessionStorage;
import com.alravik.samdroid.models.Receipt;
import com.google.gson.Gson;
import com.newrelic.agent.android.harvest.AgentHealth;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SubscriptionOptionsActivity extends BaseActivity implements BillingProcessor.IBillingHandler {

    ConfigManager config;

    LinearLayout legalLinks;

    LayoutInflater inflater;

    TextView featuresHeader;

    TextView featuresFooter;

    TextView promoText;

    List<TextView> titles;

    List<TextView> dollarViews;

    List<TextView> centViews;

    List<ViewGroup> rows;

    List<Button> buyButtons;

    List<TextView> featureColumns;

    TextView faHeader;

    TextView faDescription;

    TextView helpLink;

    private BillingProcessor billingProcessor;
    private MaterialDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Reads config, inflater, legalLinks and the feature views, so these must be set before it
     * runs. When billing is unavailable, the dialog can only be left through its close button,
     * which finishes the screen.
     */
    void initBilling() {
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            new MaterialDialog.Builder(this)
                    .content(config.getString(R.string.subscription_no_support))
                    .negativeText(R.string.close)
                    .negativeColorRes(R.color.primaryColor)
                    .cancelable(false)
                    .onNegative((dialog, which) -> this.supportFinishAfterTransition())
                    .show();
        } else {
            populateFeatures();
            populateLegalLinks();

            progressDialog = new MaterialDialog.Builder(this)
                    .progress(true, 0)
                    .content(config.getString(R.string.subscription_dialog_content))
                    .build();
            // The processor connects asynchronously, and its onBillingInitialized callback, not
            // this method, fills the plan rows.
            billingProcessor = new BillingProcessor(this, config.getGooglePlayIapLicenseKey(), this);
        }
    }

    @SuppressLint("InflateParams")
    private void populateLegalLinks() {
        // Each Legal entry becomes one tappable link, in config order, with the {{SITE}}
        // placeholder in its URL replaced by the configured site.
        for (Legal legal : config.getLegal()) {
            String url = legal.url.replace("{{SITE}}", config.getSite());

            TextView link = (TextView) inflater.inflate(R.layout.subscribe_legal_child, null);
            link.setText(legal.name);
            link.setOnClickListener(new LegalLinkListener(url));

            legalLinks.addView(link);
        }
    }

    private void populateFeatures() {
        featuresHeader.setText(config.getString(R.string.subscription_features_header));

        List<String> features = config.getSubscriptionFeatures();

        // With one column, all features go into it. Otherwise they are split across the first two
        // columns, the first taking the extra item: 5 features give columnSize ceil(2.5)=3, so
        // items 0–2 and 3–4.
        if (featureColumns.size() == 1) {
            featureColumns.get(0).setText(formatBullets(features));
        } else {
            int columnSize = (int) Math.ceil((double) features.size() / 2);
            List<String> column1 = features.subList(0, columnSize);
            List<String> column2 = features.subList(columnSize, features.size());

            featureColumns.get(0).setText(formatBullets(column1));
            featureColumns.get(1).setText(formatBullets(column2));
        }

        for (TextView column : featureColumns) {
            column.setVisibility(View.GONE);
        }
        featuresHeader.setVisibility(View.GONE);
        featuresFooter.setVisibility(View.GONE);

        featuresFooter.setText(config.getString(R.string.subscription_features_footer));
        faHeader.setText(config.getString(R.string.subscription_fa_header));
        faDescription.setText(config.getString(R.string.subscription_fa_desc));
        helpLink.setText(config.getString(R.string.subscription_help));
    }

    /**
     * Prefixes every item with a bullet, one item per line: [a, b] gives "• a\n• b". An empty list
     * still yields a lone bullet.
     */
    private String formatBullets(List<String> items) {
        String str = "\u2022 ";
        str += TextUtils.join("\n\u2022 ", items);
        return str;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so views inflated in this activity get its font
        // handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void closeScreen() {
        this.supportFinishAfterTransition();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor sees the result first, and only results it does not consume reach
        // the default handling.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A product id missing from config is reported to Crashlytics and New Relic, and the screen
     * stays open. For a known full-access plan, the Play purchase JSON is parsed as a Receipt and
     * saved in SessionStorage before the create-or-link account screen starts. Every known product
     * then finishes this screen.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        IapItem item = findItem(productId);

        if (item == null) {
            Log.e("SubscriptionOptions", "Unable to find purchased productId in the config IAPs. How did this happen?");
            RuntimeException exception = new RuntimeException("Unable to find productId in config: " + productId + " | " + details);
            Crashlytics.logException(exception);
            AgentHealth.noticeException(exception);
        } else {
            if (item.subscriptionType.isFullAccess()) {
                String str = details.purchaseInfo.responseData;
                Receipt receipt = new Gson().fromJson(str, Receipt.class);
                SessionStorage.saveReceipt(this, receipt);
                CreateOrLinkAccountActivity_.createIntentBuilder(this).start();
            }
            supportFinishAfterTransition();
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
        Log.d("SubscriptionOptions", "Purchase history restored");
    }

    /**
     * User cancellation is ignored. Any other code is logged to both crash services, once as a
     * wrapper exception and once as the original throwable, and an error dialog is shown.
     */
    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Log.e("SubscriptionOptions", "Billing error: " + errorCode + " | " + error);
        if (errorCode != Constants.BILLING_RESPONSE_RESULT_USER_CANCELED) {
            RuntimeException exception = new RuntimeException("Billing exception occurred: " + errorCode);
            Crashlytics.logException(exception);
            Crashlytics.logException(error);
            AgentHealth.noticeException(exception);
            AgentHealth.noticeException(new Exception(error));

            new MaterialDialog.Builder(this)
                    .title(config.getString(R.string.billing_error_title))
                    .content(config.getString(R.string.billing_error_content))
                    .show();
        }
    }

    /**
     * Returns the first config IAP whose productId matches ignoring case, or null when none does.
     */
    private IapItem findItem(String productId) {
        for (IapItem item : config.getIapItems()) {
            if (item.productId.equalsIgnoreCase(productId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * setupItem returns the ordinal of every configured item, including ones it hides itself. Rows
     * whose index matches no configured item are hidden here: with items of ordinals 0 and 2 and
     * three rows, row 1 is hidden.
     */
    @Override
    public void onBillingInitialized() {
        Log.d("SubscriptionOptions", "Billing initialized");

        billingProcessor.loadOwnedPurchasesFromGoogle();

        List<Integer> buyedItems = new ArrayList<>();
        for (IapItem item : config.getIapItems()) {
            buyedItems.add(setupItem(item));
        }

        for (int i = 0; i < rows.size(); i++) {
            if (!buyedItems.contains(i)) {
                hideRow(i);
            }
        }

        progressDialog.hide();
    }

    private void hideRow(int i) {
        rows.get(i).setVisibility(View.GONE);
    }

    /**
     * Fills the row at the item's subscription type ordinal and returns that ordinal. A hidden
     * item, or one without a Play listing, has its row hidden and gets no buy listener.
     */
    private int setupItem(IapItem item) {
        Log.d("SubscriptionOptions", "Setting up IapItem: " + item);
        int ordinal = item.subscriptionType.ordinal();

        if (item.hide) {
            Log.i("SubscriptionOptions", "IapItem is hidden: " + item);
            hideRow(ordinal);
            return ordinal;
        }

        // The title is looked up under the i18n key formed by "subscription" plus the type's
        // toString.
        String titleKey = "subscription" + item.subscriptionType.toString();
        titles.get(ordinal).setText(config.getI18nString(titleKey));

        // The product id is lowercased both here and in PurchaseClickListener, so the listing
        // lookup and the purchase use the same id.
        SkuDetails details = billingProcessor.getSubscriptionListingDetails(item.productId.toLowerCase());
        // not available in the store, hide the offer
        if (details == null) {
            Log.e("SubscriptionOptions", "IapItem not found in the store: " + item);
            hideRow(ordinal);
            return ordinal;
        }

        // promotional offer text
        if (item.promo) {
            // A 12-month plan uses the yearly promo template and any other length the monthly one;
            // the template receives the listing's free trial period. All promo items write to the
            // single promoText view, so the last one set is shown.
            int resourceId = item.subscriptionType.getLengthMonths() == 12
                    ? R.string.subscription_promo_yearly
                    : R.string.subscription_promo_monthly;
            String promoTemplate = config.getString(resourceId);

            String promoText = String.format(Locale.US, promoTemplate, details.subscriptionFreeTrialPeriod);
            this.promoText.setText(promoText);
        }

        // split the price into whole dollars and rounded cents
        int dollars = (int) Math.floor(details.priceValue);
        // A priceValue of 4.5 gives dollars 4 and cents round(0.5*100)=50, shown as "$4" and "50".
        // A price of 4.05 gives cents 5, which %02d pads to "05".
        int cents = (int) Math.round((details.priceValue - dollars) * 100);

        dollarViews.get(ordinal).setText(String.format(Locale.US, "$%d", dollars));
        centViews.get(ordinal).setText(String.format(Locale.US, "%02d", cents));

        buyButtons.get(ordinal).setOnClickListener(new PurchaseClickListener(item.productId));
        return ordinal;
    }

    @Override
    public void onDestroy() {
        // billingProcessor stays null when initBilling did not create it, as when billing is
        // unavailable.
        if (billingProcessor != null) {
            billingProcessor.release();
        }

        super.onDestroy();
    }

    /**
     * Starts a Play subscription flow for the lowercased product id, with this activity as host.
     */
    private class PurchaseClickListener implements View.OnClickListener {

        private final String productId;

        public PurchaseClickListener(String productId) {
            this.productId = productId.toLowerCase();
        }

        @Override
        public void onClick(View v) {
            billingProcessor.subscribe(SubscriptionOptionsActivity.this, productId);
        }
    }

    /**
     * Opens the site-substituted URL built in populateLegalLinks in a custom tab.
     */
    private class LegalLinkListener implements View.OnClickListener {

        private String url;

        public LegalLinkListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            CustomTabsHelper.openCustomTab(SubscriptionOptionsActivity.this, url);
        }
    }
}
