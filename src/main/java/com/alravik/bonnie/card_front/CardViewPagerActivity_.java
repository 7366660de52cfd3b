/*
 * Sets up an activity that pages through cards. It fills the base class's managers, intent extras
 * and saved state before super.onCreate, then sets the layout, which triggers onViewChanged to
 * look up the ViewPager and call setupPager. An OnViewChangedNotifier links setContentView to
 * onViewChanged, and the card list and current index survive recreation through the saved-instance
 * bundle. Menu item ids are routed to the base class handlers, and the nested builder creates the
 * launching intent with the same extra keys that readIntentExtras reads.
 */
package com.alravik.bonnie.card_front;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.favorites.SharedFavoritesProvider;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;
import com.alravik.bonnie.utils.SharedFontSizeManager;
import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.ArrayList;

public final class CardViewPagerActivity_ extends CardPagerActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier makes the registerOnViewChangedListener call inside
        // injectExtras attach to annotationHelper; the previous notifier is restored right after
        // super.onCreate.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Runs after the notifier is restored, which still works because setContentView notifies
        // annotationHelper directly rather than the static current notifier.
        setContentView(R.layout.activity_card_pager);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void injectExtras(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        config = ThreadedConfigManager.getInstance(this);
        analyticsTracker = AsyncAnalyticsTracker.getInstance(this);
        fontSizeManager = SharedFontSizeManager.getInstance(this);
        favoritesManager = SharedFavoritesProvider.getInstance(this);
        // Reads the intent extras selectedCard, overridePaywall and
        // upNavigationStartsBonnieActivity.
        readIntentExtras();
        // Runs after readIntentExtras; the list and position come only from the saved bundle, and
        // getInt yields 0 when no position was saved.
        restoreState(savedInstanceState);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies the listener, so the pager lookup and setupPager
        // are redone for the new content.
        annotationHelper.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(this);
    }

    public static CardViewPagerActivity_.CardViewPagerActivityBuilder builder(Context context) {
        return new CardViewPagerActivity_.CardViewPagerActivityBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        // The cast yields null if the layout has no view_pager id, and setupPager then runs with a
        // null pager.
        pager = (ViewPager)viewFinder.internalFindViewById(R.id.view_pager);
        this.setupPager();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_card_pager, menu);
        favoriteMenuItem = menu.findItem(R.id.favorite);
        indicatorMenuItem = menu.findItem(R.id.page_indicator);
        // findItem returns null for an id missing from the inflated menu, so these fields can be
        // null.
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = true;
        int i = menuItem.getItemId();
        if(i == R.id.favorite) {
            onFavoriteClicked(menuItem);
        } else if(i == R.id.share) {
            onShareClicked(menuItem);
        } else if(i == R.id.textSize) {
            onTextSizeClicked();
        } else if(i == android.R.id.home) {
            closeActivity();
        } else {
            // Ids not matched above fall to the base implementation, whose result becomes the
            // return value; matched ids always report handled.
            handled = super.onOptionsItemSelected(menuItem);
        }

        return handled;
    }

    private void readIntentExtras() {
        Bundle args__ = this.getIntent().getExtras();
        if(args__ != null) {
            // Each extra overwrites its field only when present, so missing keys leave fields as
            // they were; overridePaywall fills fromFavorites and upNavigationStartsBonnieActivity
            // fills returnToHome.
            if(args__.containsKey("selectedCard")) {
                startCard = (Card)args__.getSerializable("selectedCard");
            }

            if(args__.containsKey("overridePaywall")) {
                fromFavorites = args__.getBoolean("overridePaywall");
            }

            if(args__.containsKey("upNavigationStartsBonnieActivity")) {
                returnToHome = args__.getBoolean("upNavigationStartsBonnieActivity");
            }
        }

    }

    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading lets a replacement intent update startCard and the flags, while values for
        // keys it lacks stay unchanged.
        this.readIntentExtras();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys restoreState reads back.
        outState.putSerializable("mCardList", cards);
        outState.putInt("position", currentIndex);
    }

    private void restoreState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            cards = (ArrayList)savedInstanceState.getSerializable("mCardList");
            currentIndex = savedInstanceState.getInt("position");
        }

    }

    public static class CardViewPagerActivityBuilder extends ActivityIntentBuilder<CardViewPagerActivity_.CardViewPagerActivityBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public CardViewPagerActivityBuilder(Context context) {
            super(context, CardViewPagerActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers a support fragment, then a framework fragment, then an Activity context so
            // the result returns to the caller; any other context starts the activity plainly and
            // requestCode is dropped.
            if(supportFragment != null) {
                supportFragment.startActivityForResult(this.intent, requestCode);
            } else if(fragment != null) {
                fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if(this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }

            return new PostActivityStarter(this.context);
        }

        public CardViewPagerActivity_.CardViewPagerActivityBuilder withSelectedCard(Card selectedCard) {
            // Each with method stores an extra under the key readIntentExtras looks for.
            return super.extra("selectedCard", selectedCard);
        }

        public CardViewPagerActivity_.CardViewPagerActivityBuilder withOverridePaywall(boolean overridePaywall) {
            return super.extra("overridePaywall", overridePaywall);
        }

        public CardViewPagerActivity_.CardViewPagerActivityBuilder withUpNavigation(boolean upNavigationStartsBonnie) {
            return super.extra("upNavigationStartsBonnieActivity", upNavigationStartsBonnie);
        }
    }
}
