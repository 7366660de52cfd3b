/*
 * Shows one card-front section in a RecyclerView. initViews wires the adapter and layout, then
 * either replays a valid cached container or starts loadSection. Results come back through
 * onCardsLoaded or onLoadFailed, offline data through loadOfflineData, and the no-data case
 * through showNoData. Each of these picks the visible view with showErrorForCode and reports the
 * refresh state to refreshListener. Insets are recomputed when banner results change or alert
 * content arrives. The fragment listens to the banner manager until onDestroy and to
 * SubscriptionRegistry between onStart and onStop.
 */
package com.alravik.bonnie.card_front;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.alravik.bonnie.BaseSectionFragment;
import com.alravik.bonnie.banners.BannerManager;
import com.alravik.bonnie.card_front.layouts.TempLayoutManager;
import com.alravik.bonnie.images.UserDataCallback;
import com.alravik.bonnie.models.CardBase;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.cards.Classification;
import com.alravik.bonnie.models.cards.MultipleCardContainer;
import com.alravik.bonnie.models.config.banners.BannerResult;
import com.alravik.bonnie.models.config.sections.CardFrontSectionModel;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.models.realm.RealmSectionData;
import com.alravik.bonnie.paywall.PaywallDialogFragment_;
import com.alravik.bonnie.subscription.SubscriptionRegistry;
import com.alravik.bonnie.utils.AnalyticsTracker;
import com.alravik.bonnie.utils.DimensionUtils;
import com.alravik.dolly.Indy500.R;
import com.alravik.samdroid.models.UserDataBase;
import com.newrelic.agent.android.NewRelic;

import java.util.List;
import java.util.Set;

import io.realm.Realm;

public class CardFrontFragment extends BaseSectionFragment<SectionModel> implements View.OnClickListener, BannerManager.ResultsListener, CardFrontListener<MultipleCardContainer>, UserDataCallback {
    /**
     * Only setTopInsetEnabled and refreshView write this, and refreshView only ever sets it to
     * true.
     */
    boolean topInsetEnabled;
    CardFrontSectionModel frontSection;

    boolean isHeaderOpaque;

    CardFetcher cardFetcher;

    CardFrontAdapter adapter;

    BannerManager bannerManager;

    /**
     * This holds the last container shown. initViews reuses it to skip a reload, and onClick
     * passes its cards to handleClick.
     */
    MultipleCardContainer cardContainer;

    RecyclerView recyclerView;

    FrameLayout contentFrame;

    private FragmentSelectionListener refreshListener;

    private static boolean isValid(MultipleCardContainer cardContainer) {
        return cardContainer != null && cardContainer.isValid();
    }

    /**
     * A missing adapter counts as empty, so error-state and inset logic treat it as having no
     * content.
     */
    private static boolean isAdapterEmpty(CardFrontAdapter adapter) {
        return adapter == null || adapter.isEmpty();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAdapter();
    }

    @Override
    public void onDestroy() {
        bannerManager.removeListener(this);
        refreshListener = null;
        super.onDestroy();
    }

    void updateInteractionName() {
        NewRelic.setInteractionName("Section: " + frontSection.name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NewRelic.setInteractionName("Display CardFrontFragment");
        super.onCreate(savedInstanceState);
    }

    public void initViews() {
        super.setSection(frontSection);
        bannerManager.addListener(this);
        recyclerView.setHasFixedSize(true);
        TempLayoutManager lm = new TempLayoutManager(getActivity());
        recyclerView.setLayoutManager(lm);
        adapter.setOnItemClickListener(this);
        adapter.setSection(frontSection);
        adapter.setHasStableIds(true);
        // Insets are applied before any content, while the adapter is still empty, so the first
        // frame uses error-state padding.
        updateInsets();
        if (isValid(cardContainer)) {
            onCardsLoaded(cardContainer);
        } else {
            loadSection();
        }
    }

    @Override
    public void onCardsLoaded(MultipleCardContainer container) {
        if (!isAdded()) {
            //  CardFrontFragment is no longer linked to an Activity
            return;
        }
        cardContainer = container;
        if (cardContainer.cards.isEmpty()) {
            //  Display information about why no cards were shown
            int errorId = cardContainer.classification.emptyErrorResId;
            // The classification's error id selects which explanatory view is shown for an empty
            // result.
            showErrorForCode(errorId);
            setRefreshing(false);
        } else {
            adapter.setCards(cardContainer.cards);
            // The cards are set before the adapter is attached, so the first layout pass already
            // has items.
            recyclerView.setAdapter(adapter);

            // The same layout provider sets the recycler's default layout and resolves view types,
            // so both follow the container's classification.
            cardContainer.classification.layoutProvider.applyDefault(recyclerView);
            adapter.setViewTypeResolver(cardContainer.classification.layoutProvider);

            adapter.notifyDataSetChanged();
            refreshView();

            // Passing the list's own layout id selects the content view instead of an error view.
            showErrorForCode(R.id.recycler_swipe_refresh);
        }
    }

    private void refreshView() {
        boolean isAlert = cardContainer != null && cardContainer.classification == Classification.ALERT;
        if (isAlert) setTopInsetEnabled(true);
        updateInsets();

        // This is posted so that it runs after the current layout work. Alert content keeps the
        // refresh indicator on; anything else clears it.
        recyclerView.post(() -> setRefreshing(isAlert));
    }

    @Override
    public void onLoadFailed() {
        if (!isAdded()) {
            //  CardFrontFragment is no longer linked to an Activity
            return;
        }
        showLoading(false);
        setRefreshing(false);
        // The error view appears only when nothing is shown; cards that are already on screen
        // stay, and only the snackbar is added.
        if (isAdapterEmpty(adapter)) {
            showErrorForCode(R.id.error_swipe_refresh);
        }
        String message = sectionRepository.getString(R.string.networking_load_error);
        showSnackbar(message);
    }

    private void showSnackbar(String message) {
        // Only the fragment the user currently sees shows a snackbar.
        if (!getUserVisibleHint()) return;
        String buttonText = sectionRepository.getString(R.string.networking_retry);
        Snackbar sb = Snackbar.make(recyclerView, message, Snackbar.LENGTH_LONG).setAction
                (buttonText, reloadListener);
        sb.show();
    }

    private void setRefreshing(boolean refreshing) {
        if (refreshListener != null) refreshListener.onFragmentVisibilityChanged(this, refreshing);
    }

    @Override
    public void onClick(View v) {
        CardBase cardBase = null;
        int index = recyclerView.getChildLayoutPosition(v);
        cardBase = adapter.getItem(index);
        // A view being removed has no position, so no card: the click is ignored.
        if (cardBase == null) {
            return;
        }
        if (cardBase instanceof Card) {
            Card card = (Card) cardBase;
            // Locked cards log a paywall event and open the paywall dialog instead of handling the
            // click.
            if (card.shouldShowLockIcon()) {
                AnalyticsTracker.logEventWithValues("Pay Walled", card.getLocalyticsValues());
                PaywallDialogFragment_.newBuilder().build().show(getChildFragmentManager(), "paywall_dialog_fragment");
            } else {
                cardBase.handleClick(getActivity(), cardContainer.cards);
            }
        } else {
            cardBase.handleClick(getActivity(), cardContainer.cards);
        }
    }

    /**
     * Example with topInsetEnabled false, where 64dp is 128px and the nav bar is 96px: the end
     * target is 224 and the view's top padding is 0. With topInsetEnabled true, no banner and a
     * 48px status bar: the end target is 128 and the top padding is 96 + 48 = 144.
     */
    private void updateInsets() {
        int statusBarOffset = DimensionUtils.getStatusBarHeight(getContext());
        int navBarHeight = DimensionUtils.getNavigationBarHeight(getContext(), true);
        boolean showBanner = bannerManager.hasResults();
        // This local shadows the field, so an empty adapter forces inset mode without changing the
        // stored flag.
        boolean topInsetEnabled = this.topInsetEnabled || isAdapterEmpty(adapter);
        // enabling top inset always within error state

        int yPadding = DimensionUtils.dpToPx(getContext(), 64f);
        yPadding = topInsetEnabled ? yPadding : yPadding + navBarHeight;
        navBarHeight = topInsetEnabled ? navBarHeight : 0;
        int statusBarPadding = topInsetEnabled && !showBanner ? statusBarOffset : 0;
        navBarHeight += statusBarPadding;

        if (getView() != null) {
            getView().setPadding(0, navBarHeight, 0, 0);
        }
        // Without a banner, the negative padding pulls each swipe layout up by the status-bar
        // height.
        statusBarOffset = showBanner ? 0 : -statusBarOffset;
        for (SwipeRefreshLayout sr : refreshLayouts) {
            sr.setProgressViewEndTarget(false, yPadding);
            sr.setPadding(0, statusBarOffset, 0, 0);
        }
    }

    public void setTopInsetEnabled(boolean enabled) {
        this.topInsetEnabled = enabled;
    }

    @Override
    public void onUserData(Set<UserDataBase> userData) {
        refreshAdapter();
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        SubscriptionRegistry.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        SubscriptionRegistry.removeListener(this);
    }

    public int getScrollOffset() {
        // Returns Integer.MAX_VALUE when nothing is shown or the layout provider ignores offsets,
        // and 0 while the list has no layout manager yet.
        if (isAdapterEmpty(adapter)) return Integer.MAX_VALUE;
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return 0;
        } else {
            // classification is dereferenced directly here, relying on deliver having filled it
            // in.
            if (cardContainer != null && cardContainer.classification.layoutProvider.isScrollOffsetIgnored()) {
                return Integer.MAX_VALUE;
            }
            return recyclerView.computeVerticalScrollOffset();
        }
    }

    public void setRefreshListener(FragmentSelectionListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void showResults(List<BannerResult> results) {
        // A banner appearing or disappearing changes the status-bar padding, so insets are
        // recomputed.
        updateInsets();
    }

    @Override
    public void removeResults(List<BannerResult> results) {
        updateInsets();
    }

    @Override
    public String toString() {
        return frontSection == null ? super.toString() : "CardFrontFragment{name=" + frontSection.name + "}";
    }

    @Override
    protected void loadOnline() {
        // `frontSection` is both the section to fetch and the offline section passed to the
        // container's `init`.
        cardFetcher.loadSection(frontSection, this, frontSection);
    }

    @Override
    protected void loadOfflineData(Realm realm, RealmSectionData data) {
        // Offline containers go straight to onCardsLoaded, without the fetcher's deliver step.
        MultipleCardContainer container = frontSection.getOfflineData(realm).asCardContainer();
        onCardsLoaded(container);
    }

    @Override
    protected void showNoData() {
        // refreshView clears the refresh indicator; the offline view replaces the list only when
        // nothing is shown.
        refreshView();
        if (isAdapterEmpty(adapter)) {
            showErrorForCode(R.id.offline_swipe_refresh);
        }
        String message = sectionRepository.getString(R.string.networking_no_connection);
        showSnackbar(message);
    }
}
