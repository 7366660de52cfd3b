/*
 * Resolves a single card by id, hands off to whatever should show it and then finishes itself. A
 * subclass fills the fields before loadCard runs. loadCard starts the fetch with this activity as
 * listener. The result either opens the card's own intent or opens the pager over a one-card
 * registry; a failure shows an error dialog that returns to the main activity.
 */
package com.alravik.bonnie.urban_airship;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alravik.bonnie.BonnieActivity_;
import com.alravik.bonnie.card_front.CardViewPagerActivity_;
import com.alravik.bonnie.card_front.CardFetcher;
import com.alravik.bonnie.card_front.CardRegistry;
import com.alravik.bonnie.card_front.CardFrontListener;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.cards.SingleCardContainer;
import com.alravik.bonnie.utils.BaseActivity;
import com.alravik.dolly.Indy500.R;
import com.newrelic.agent.android.NewRelic;

import java.util.Collections;

public class BaseCardResolverActivity extends BaseActivity implements CardFrontListener<SingleCardContainer> {

    CardFetcher cardLoader;

    ConfigManager configManager;

    String sectionUuid;

    String cardId;

    /**
     * Slide index passed to Card.generateIntent.
     */
    int slidePos;

    boolean directlyToActivity;

    boolean upNavigationStartsBonnieActivity;

    private MaterialDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NewRelic.setInteractionName("Display SingleCardResolverActivity");

        super.onCreate(savedInstanceState);
    }

    /*===> ACTIVITY SETUP <===*/

    void loadCard() {
        // A null or empty id fails at once, before any progress dialog exists, which is why both
        // callbacks null-check progressDialog.
        if (TextUtils.isEmpty(cardId)) {
            onLoadFailed();
        } else {
            progressDialog = new MaterialDialog.Builder(this)
                .content(configManager.getString(R.string.asset_loading))
                .progress(true, 0)
                .widgetColorRes(R.color.primaryColor)
                .cancelable(false).show();

            // This activity is passed as the listener; onCardsLoaded and onLoadFailed are its
            // CardFrontListener callbacks.
            cardLoader.loadCard(cardId, this, null);
        }
    }

    /*===> CARD LOADER CALLBACK <===*/

    @Override
    public void onCardsLoaded(SingleCardContainer cardContainer) {
        Card card = cardContainer.card;
        card.setSectionUuid(sectionUuid);

        Intent cardIntent = card.generateIntent(this, slidePos);

        // The card's own intent is used only when requested and available; a null intent falls
        // back to the pager even when directlyToActivity is set.
        if (directlyToActivity && cardIntent != null) {
            startActivity(cardIntent);
        } else {
            // Replaces the shared CardRegistry list with just this card before the pager is
            // opened.
            CardRegistry.cards = Collections.singletonList(card);

            CardViewPagerActivity_.builder(this)
                .withUpNavigation(upNavigationStartsBonnieActivity)
                .start();
        }

        if (progressDialog != null) progressDialog.dismiss();

        // Finishing removes the resolver from the back stack whichever path was taken.
        finish();
    }

    @Override
    public void onLoadFailed() {
        if (progressDialog != null) progressDialog.dismiss();

        // The dialog can't be cancelled, so the close button is the only way out; it finishes this
        // activity and opens BonnieActivity.
        new MaterialDialog.Builder(this)
            .content(configManager.getString(R.string.push_alert_error))
            .cancelable(false).neutralText(R.string.close)
            .onNeutral((dialog, which) -> {
                finish();
                BonnieActivity_.intentBuilder(this).start();
            })
            .neutralColorRes(R.color.primaryColor)
            .show();
    }

     /*===> LIFECYCLE <===*/

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent makes getIntent return the new intent, and the subclass override also rereads
        // its extras into the fields, but no new load starts here.
        setIntent(intent);
    }
}
