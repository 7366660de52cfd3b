/*
 * Shows the shared manager's banner results as swipeable pages and sends user actions back to the
 * manager. Once its child views exist, setupPager sizes the status-bar strip, attaches a
 * BannerPagerAdapter with this container as action listener, and blends colors during swipes.
 * While attached to a window it listens to the manager: showResults and removeResults update the
 * adapter and visibility, and the action callbacks call dismiss or dismissAll, whose removals
 * return through removeResults.
 */
package com.alravik.bonnie.banners;

import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alravik.bonnie.models.config.banners.BannerAction;
import com.alravik.bonnie.models.config.banners.BannerModel;
import com.alravik.bonnie.models.config.banners.BannerResult;
import com.alravik.bonnie.utils.DimensionUtils;
import com.alravik.bonnie.utils.SdkVersions;
import com.newrelic.agent.android.NewRelic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerContainer extends RelativeLayout
                              implements BannerManager.ResultsListener, BannerActionListener
{
    /**
     * These views and manager are assigned by a subclass before setupPager runs; setupPager
     * dereferences each one.
     */
    View statusBar;
    ViewPager pager;
    CircleIndicator indicator;

    BannerManager manager;
    private BannerPagerAdapter adapter;

    public BannerContainer(Context context) {
        super(context);
    }

    public BannerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * After the views are created, set up the pager and show the manager's current results
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP) void setupPager() {
        //Make the status bar color tall enough for the status bar
        ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
        lp.height = DimensionUtils.getStatusBarHeight(getContext());
        statusBar.setLayoutParams(lp);

        adapter = new BannerPagerAdapter(getContext());
        adapter.setListener(this);
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The page to the right, clamped to the last page: with 3 pages, position 1 blends
                // toward 2, while position 2 blends with itself so no index runs past the end.
                int otherIndex = (position < adapter.getCount() - 1) ? position + 1 : adapter.getCount() - 1;
                BannerModel thisBanner = adapter.getResult(position).getBannerModel();
                BannerModel otherBanner = adapter.getResult(otherIndex).getBannerModel();

                ArgbEvaluator evaluator = new ArgbEvaluator();
                // positionOffset runs from 0 to 1 across the swipe, so 0.5 gives each ARGB channel
                // halfway between the two banners' colors.
                Object backgroundColor = evaluator.evaluate(positionOffset, thisBanner.getBgColor(getContext()), otherBanner.getBgColor(getContext()));
                Object statusBarColor = evaluator.evaluate(positionOffset, thisBanner.getStatusColor(getContext()), otherBanner.getStatusColor(getContext()));
                Object indicatorColor = evaluator.evaluate(positionOffset, thisBanner.getIndColor(getContext()), otherBanner.getIndColor(getContext()));

                pager.setBackgroundColor((Integer) backgroundColor);
                statusBar.setBackgroundColor((Integer) statusBarColor);
                indicator.setColor((Integer) indicatorColor);
            }

            @Override
            public void onPageSelected(int i) {
                //Nothing
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                //Nothing
            }
        });

        // Results that arrived before this view existed are shown now; later ones come through
        // showResults.
        if (manager.hasResults()) {
            showResults(manager.getResults());
        }
    }

    @Override
    public void showResults(List<BannerResult> results) {
        // Each result replaces an equal one in place or is appended, so page order follows first
        // arrival.
        for (BannerResult result : results) {
            adapter.addOrUpdateResult(result);
            // A page already instantiated keeps its old view, so the view found by the result's
            // tag is handed the new result; pages created later read it from the adapter.
            View v = pager.findViewWithTag(result.getTag());
            if (v != null && v instanceof BannerItemView)
                ((BannerItemView)v).setBannerResult(result);
        }
        adapter.notifyDataSetChanged();
        updateVisibility();
    }

    @Override
    public void removeResults(List<BannerResult> results) {
        // getItemPosition returns POSITION_NONE for the removed views, so the pager drops them.
        adapter.removeResults(results);
        adapter.notifyDataSetChanged();
        updateVisibility();
    }

    @SuppressLint("NewApi")
    private void updateVisibility() {
        // The indicator shows only with two or more pages, and the whole container hides when
        // there are none.
        int resultCount = adapter.getCount();
        indicator.setVisibility(resultCount > 1 ? VISIBLE : GONE);
        setVisibility(resultCount != 0 ? VISIBLE : GONE);

        if (SdkVersions.isLollipopOrNewer()) {
            // setElevation needs API 21, hence the runtime version check and the lint suppression.
            setElevation(DimensionUtils.dpToPx(getContext(), 8.0F));
        }
    }

    @Override
    public void onBannerAction(BannerResult result) {
        BannerAction action = result.getAction();
        String dest = result.getActionData();
        // The handler acts on the destination string and reports whether the banner should then be
        // dismissed; on false it stays.
        boolean shouldDismiss = action.getActionHandler().handle(getContext(),dest);
        if (shouldDismiss) {
            manager.dismiss(result);
        }
    }

    @Override
    public void onBannerClose(BannerResult result) {
        Map<String,Object> eventData = new HashMap<>();
        eventData.put("Banner Type", result.getBannerModel().bannerType);
        // Count is taken before dismiss, so closing one of 3 shown banners records 3.
        eventData.put("Banner Count", adapter.getCount());
        NewRelic.recordEvent("Banner Close", eventData);

        manager.dismiss(result);
    }

    @Override
    public void onResultsChanged() {
        // Dismisses every banner currently in the adapter, not only the changed one; each is
        // stored as dismissed and removed via removeResults.
        manager.dismissAll(adapter.getResults());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        manager.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        manager.removeListener(this);
    }
}
