/*
 * Pages through the cards in CardRegistry.cards with a ViewPager, one paywall fragment per card,
 * after placing ad cards at a fixed swipe interval taken from the config. setupPager builds the
 * cards list, picks the start page and registers the page listener. The same list object goes to
 * CardPagerAdapter, so removals in bindAdCard reach the pager after notifyDataSetChanged.
 * onPrepareOptionsMenu keeps the favorite icon and the page indicator in step with the current
 * page, counting only non-ad pages. A thin progress bar laid over the window follows the load
 * progress reported for the current card.
 */
package com.alravik.bonnie.card_front;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alravik.bonnie.BonnieActivity_;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.card_front.photo.AdSlide;
import com.alravik.bonnie.favorites.FavoritesProvider;
import com.alravik.bonnie.images.AdCardCallback;
import com.alravik.bonnie.models.cards.AdCard;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.cards.TextCard;
import com.alravik.bonnie.models.config.Dfp;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.utils.AnalyticsTracker;
import com.alravik.bonnie.utils.AdobeAnalyticsTracker;
import com.alravik.bonnie.utils.BaseActivity;
import com.alravik.bonnie.utils.DimensionUtils;
import com.alravik.bonnie.utils.FontSizeManager;
import com.alravik.bonnie.web.WebFragment;
import com.alravik.dolly.Indy500.R;
import com.session.tracking.SessionTracker;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CardPagerActivity extends BaseActivity implements CardProgressListener, AdCardCallback {
    private static String TAG = "CardViewPagerActivity";

    FavoritesProvider favoritesManager;

    FontSizeManager fontSizeManager;

    AdobeAnalyticsTracker analyticsTracker;

    ConfigManager config;


    /**
     * fromFavorites is passed to the adapter as the paywall override, and returnToHome makes
     * closeActivity start BonnieActivity_ after finishing.
     */
    boolean fromFavorites, returnToHome;
    Card startCard;

    /**
     * Index of the page shown first. setupPager replaces it with startCard's index when that card
     * is in cards, and onSaveInstanceState refreshes it from the pager.
     */
    int currentIndex;

    ViewPager pager;

    MenuItem favoriteMenuItem;

    MenuItem indicatorMenuItem;

    private Drawable favoriteIcon, unfavoriteIcon;

    private PageIndicatorDrawable pageIndicator;

    private CardPagerAdapter adapter;

    private ProgressBar progressBar;
    /**
     * Time the current card last reached 100 percent, reset to 0 when progress restarts at 0.
     */
    private long lastProgressTime;

    private int lastPosition = 0;

    /**
     * Ad slot looked up in setupPager. When it is null, no ad cards are inserted and
     * countNonAdCards counts every page.
     */
    private Dfp.Position adPosition;

    /**
     * Pager content, which is the story cards with ad cards mixed in. The adapter holds this same
     * list object.
     */
    ArrayList<Card> cards = new ArrayList<Card>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        setupProgressBar();

        setupFavoriteIcons();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SessionTracker.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SessionTracker.onPause();
    }

    private void setupProgressBar() {
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // 8 dp converted to pixels, used both as the bar height and, halved, to centre the bar on
        // the computed y.
        final int heightPx = DimensionUtils.dpToPx(this, 8f);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
        LayerDrawable layerDrawable = (LayerDrawable) progressBar.getProgressDrawable();
        Drawable progress = layerDrawable.getDrawable(0);
        // The first layer of the progress drawable is made fully transparent.
        progress.setAlpha(0);
        ((FrameLayout) getWindow().getDecorView()).addView(progressBar);

        // The position is set in the first global layout pass, and the listener then removes
        // itself so this runs once. The bar's centre sits on the sum of the two insets, so with
        // heightPx 24 its y is that sum minus 12.
        progressBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int topInset = DimensionUtils.getTopInset(CardPagerActivity.this, true);
                int bottomInset = DimensionUtils.getBottomInset(CardPagerActivity.this);
                progressBar.setY(topInset + bottomInset - (heightPx / 2));
                progressBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copied from the pager before super runs, so currentIndex matches the page on screen at
        // save time.
        currentIndex = pager.getCurrentItem();
        super.onSaveInstanceState(outState);
    }

    /**
     * Copies the registry and, when there are more cards than swipeInterval, inserts an AdCard at
     * swipeInterval-1, then every swipeInterval positions, each index counted after the earlier
     * insertions. For example, 10 cards with interval 4 give ads at 3, 7 and 11 in a list of 13.
     * The loop checks the growing size, so an ad can land just before the last card.
     */
    private void addAdCards() {
        cards.addAll(CardRegistry.cards);
        if (adPosition != null && cards.size() > adPosition.swipeInterval) {
            int index = adPosition.swipeInterval - 1;


            do {
                cards.add(index, new AdCard(index, adPosition));
                index = index + adPosition.swipeInterval;
            } while (index < cards.size());
        }
    }


    /**
     * Counts story cards among the first max pages. With ads at 3, 7 and 11 in 13 pages, max 9
     * gives 7 and max 13 gives 10. Without an ad slot the result is max itself.
     */
    private int countNonAdCards(int max) {
        int realCount = 0;
        if (adPosition != null) {
            for (int i = 0; i < max; i++) {
                if (!(cards.get(i) instanceof AdCard)) {
                    realCount++;
                }
            }
        } else {
            realCount = max;
        }
        return realCount;
    }

    void setupPager() {
        // Default slot name, used unless the first registry card's section supplies its own
        // through getAdPosition, which also receives this name.
        String adPositionName = "story_swipe_transition_300x250";
        if (CardRegistry.cards != null && !CardRegistry.cards.isEmpty()) {
            Card card = CardRegistry.cards.get(0);
            if (card != null) {
                SectionModel section = card.getSection(config);
                if (section != null) {
                    adPositionName = section.getAdPosition("story_swipe_transition_300x250");
                }
            }
        }
        adPosition = config.getAdRequestBuilder().findPosition(adPositionName);
        // Only an empty list is filled, so a second call to setupPager does not add the registry
        // cards and ads again.
        if(cards.size() == 0) {
            addAdCards();
        }

        // contains and indexOf match by equals, and the first match wins. Otherwise currentIndex
        // keeps whatever value it already had.
        if(startCard != null && cards.contains(startCard)) {
            currentIndex = cards.indexOf(startCard);
        }

        // The first page is marked read here because the page listener is added after
        // setCurrentItem and so never sees the initial selection.
        Card card = cards.get(currentIndex);
        if(card != null)
        {
            card.markRead();
        }

        adapter = new CardPagerAdapter(getSupportFragmentManager(), cards, currentIndex, fromFavorites);

        pager.setAdapter(adapter);
        pager.setCurrentItem(currentIndex);
        lastPosition = currentIndex;
        pager.setContentDescription(String.valueOf(currentIndex));
        pager.setOffscreenPageLimit(3);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // When a page is selected, it is marked read, the menu is refreshed and the swipe
                // is tracked. lastPosition starts at currentIndex.
                pager.setContentDescription(String.valueOf(position));
                invalidateOptionsMenu();
                Card card = cards.get(position);
                card.markRead();
                if (!(card instanceof TextCard)) {
                    // Non-text pages hide the bar. On a text page the bar is reset to 0 and its
                    // visibility is left to onCardProgressChanged.
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(0);
                }
                AnalyticsTracker.logEventWithValues("Opened Article", card.getLocalyticsValues());
                analyticsTracker.trackCard(card);
                analyticsTracker.trackSwipe("articleswipe", position, lastPosition);
                lastPosition = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    private void setupFavoriteIcons() {
        int primaryColor = ContextCompat.getColor(this, R.color.primaryColor);
        pageIndicator = new PageIndicatorDrawable(this);
        // mutate gives this drawable its own state, so the color filter does not tint other users
        // of the same resource.
        favoriteIcon = ContextCompat.getDrawable(this, R.drawable.ic_favorite_white_24dp).mutate();
        favoriteIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);

    }



    private Card getCurrentCard() {
        final int currentItem = pager.getCurrentItem();
        return cards.get(currentItem);
    }

    private Object getCurrentPageItem() {
        // For a page that already exists, FragmentStatePagerAdapter.instantiateItem returns the
        // existing fragment, so this yields the fragment on screen.
        return adapter.instantiateItem(pager, pager.getCurrentItem());
    }

    public void onFavoriteClicked(MenuItem item) {
        favoritesManager.toggleFavorite(getCurrentCard());
        // Invalidating the menu reruns onPrepareOptionsMenu, which swaps in the matching favorite
        // icon.
        invalidateOptionsMenu();
        analyticsTracker.trackSaveArticle(getCurrentCard());
    }

    public void onShareClicked(MenuItem item) {
        startActivity(getCurrentCard().createShareIntent(this));
        analyticsTracker.trackShare(getCurrentCard());
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // On an ad page the method returns false, which keeps the menu from being shown.
        if (!(getCurrentCard() instanceof AdCard)) {
            if (unfavoriteIcon == null) {
                // The menu item's own icon is captured once, before any change, and serves from
                // then on as the not-favorite icon.
                unfavoriteIcon = favoriteMenuItem.getIcon();
            }

            boolean isFavorite = favoritesManager.isFavorite(getCurrentCard());
            Drawable newIcon = isFavorite ? favoriteIcon : unfavoriteIcon;
            favoriteMenuItem.setIcon(newIcon);

            int cardCount = cards.size();
            indicatorMenuItem.setVisible(cardCount > 1);
            // The +1 turns the zero-based item into a count of pages up to and including the
            // current one. With ads at 3, 7 and 11 in 13 pages, item 8 shows 7 over 10.
            indicatorMenuItem.setIcon(pageIndicator.setPages(countNonAdCards(pager.getCurrentItem() + 1), countNonAdCards(cardCount)));
            return super.onPrepareOptionsMenu(menu);
        }
        return false;
    }

    void onTextSizeClicked() {
        fontSizeManager.showTextSizeDialog(this);
    }


    public void closeActivity() {
         // The activity first finishes with its shared-element transition, and only then, when
         // returnToHome is set, is BonnieActivity_ started.
         supportFinishAfterTransition();
        if (returnToHome) {
            BonnieActivity_.intent(this).start();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font handling to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCardProgressChanged(Card card, int progress) {
        // Progress for any card other than the current page is ignored, and the check compares
        // references, not equality.
        if (getCurrentCard() == card) {
            // A restart at 0 clears lastProgressTime so the bar can show at once.
            if (progress == 0) {
                lastProgressTime = 0;
            }

            if (progress == 100) {
                progressBar.setVisibility(View.GONE);

                // The 400 ms window keeps late updates from showing the bar again. If 100 was
                // reached at t=1000, an update at t=1300 is ignored and one at t=1500 is shown.
                lastProgressTime = System.currentTimeMillis();
            } else if (lastProgressTime < System.currentTimeMillis() - 400) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            }
        }
    }


    @Override
    public void bindAdCard(final AdSlide adSlide, AdCard adCard) {
        // The adapter shares this list. notifyDataSetChanged then makes getItemPosition return
        // POSITION_NONE for the ad's page, and invalidateOptionsMenu refreshes the page counts.
        cards.remove(adCard);
        adapter.removeCard(adCard);
        adapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        // A WebFragment page that can go back steps back in its own history instead of closing the
        // activity.
        Object activeItem = getCurrentPageItem();
        if (activeItem instanceof WebFragment) {
            WebFragment webFragment = (WebFragment) activeItem;
            if (webFragment.canGoBack()) {
                webFragment.goBack();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls return it rather than the one that
        // started the activity.
        setIntent(intent);
    }
}
