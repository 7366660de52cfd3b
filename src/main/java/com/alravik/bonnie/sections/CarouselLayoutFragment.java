/*
 * Shows a list of sections as swipeable pages under a tab strip, and keeps a toolbar holder and
 * the hosting activity in step with the page on screen. setupContent builds a SectionPagerAdapter
 * over sections, opens the page at position and registers this fragment as the page listener.
 * During a drag, onPageScrolled keeps currentPosition on whichever page covers more than half the
 * screen, and passes the holder the scroll progress toward the neighbour page's card offset.
 * onPageSelected reports the settled page to analytics, the holder and the activity.
 * lastSelectedPosition stays -1 until a page first settles, and that switches onPageScrolled
 * between its two reporting modes.
 */
package com.alravik.bonnie.sections;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.alravik.bonnie.card_front.CardFrontFragment;
import com.alravik.bonnie.drawer.DrawerSectionCallbacks;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.utils.AdobeAnalyticsTracker;
import com.alravik.bonnie.utils.DimensionUtils;
import com.alravik.bonnie.utils.SdkVersions;
import com.newrelic.agent.android.NewRelic;

import java.util.ArrayList;

public class CarouselLayoutFragment extends FrontFragmentHolder implements ViewPager.OnPageChangeListener {

    private SectionPagerAdapter pagerAdapter;
    ViewPager viewPager;

    TabLayout tabLayout;

    ArrayList<SectionModel> sections;

    /**
     * Page opened by setupContent; it is refreshed from the pager only when state is saved, so it
     * is not the live page while the user swipes.
     */
    int position;

    AdobeAnalyticsTracker tracker;

    /**
     * Last page that settled, or -1 before any has; onPageScrolled reads it to tell drag direction
     * and onPageSelected reads it as the page being left.
     */
    int lastSelectedPosition = -1;

    /**
     * Page that getCardPosition and getCurrentFragment treat as current; it changes continuously
     * while dragging.
     */
    private int currentPosition = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        NewRelic.setInteractionName("Display CarouselLayoutFragment");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The view pager is gone once the view has been destroyed
        if (viewPager != null) {
            // Copies the live page into position before state is written, so
            // CarouselLayoutFragmentBinding, which saves position after calling this, keeps the
            // page on screen.
            position = viewPager.getCurrentItem();
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        super.onDestroy();
    }

    @Override
    @SuppressLint("NewApi")
    public void setupContent() {
        NewRelic.setInteractionName("Display CarouselLayoutFragment");
        super.setupContent();
        pagerAdapter = new SectionPagerAdapter(getChildFragmentManager(), sections, this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
        //If there is a position of a card, pass it to the toolbar holder so it playing the scroll
        //animation of the toolbar
        holder.onCardPositionChanged(position, false);
        viewPager.addOnPageChangeListener(CarouselLayoutFragment.this);
        tabLayout.setupWithViewPager(viewPager);
        // Posted so the tab strip scrolls once it has been laid out; the null check covers the
        // view being destroyed before the runnable runs.
        tabLayout.post(() -> {
            if (tabLayout != null) {
                tabLayout.setScrollPosition(position, 0, true);
            }
        });
        if (SdkVersions.isLollipopOrNewer()) {
            tabLayout.setElevation(DimensionUtils.dpToPx(getContext(), 4.0F));
        }
        if (getActivity() instanceof DrawerSectionCallbacks) {
            // position must be a valid index into sections or this throws.
            SectionModel section = sections.get(position);
            ((DrawerSectionCallbacks) getActivity()).onSectionSelected(section);
        }
    }

    @Override
    int getCardPosition() {
        return getCardPositionAt(currentPosition);
    }

    @Override
    protected Fragment getCurrentFragment() {
        // The adapter returns the fragment it already holds for that page, or creates one, so this
        // can build a page that was not yet shown.
        return (Fragment) pagerAdapter.instantiateItem(viewPager, currentPosition);
    }

    public void setCurrentPage(int page) {
        viewPager.setCurrentItem(page);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Example: position 2 with offset 0.7 gives currentPosition 3, since page 3 now covers
        // more than half the screen.
        currentPosition = positionOffset >= 0.5 ? position + 1 : position;

        // Before any page has settled there is no direction, so the page's own card offset is
        // reported directly, with -1 for a non-card page.
        if (lastSelectedPosition == -1) {
            boolean isNonCard = getCardFragment(position) == null;
            holder.onCardPositionChanged(getCardPositionAt(position), isNonCard);
        } else if (position < sections.size() - 1) {
            // Toolbar animation call for scroll position of two tabs
            int targetPosition = position + 1;
            // Example: settled on page 3 and dragging back, the pager reports position 2 with
            // offset 0.8; the offset becomes 0.2, the progress toward page 2, and page 2 becomes
            // the target.
            if (position < lastSelectedPosition) {
                // Scrolling backwards
                positionOffset = 1 - positionOffset;
                targetPosition = position;
            }

            int targetScrollOffset = getCardPositionAt(targetPosition);
            holder.onCardScrolled(positionOffset, targetScrollOffset);
        }

        // An offset of zero means the pager is resting on position.
        if (positionOffset == 0) {
            lastSelectedPosition = position;
        }
    }

    private CardFrontFragment getCardFragment(int pos) {
        Fragment fragment = (Fragment) pagerAdapter.instantiateItem(viewPager, pos);
        return fragment instanceof CardFrontFragment ? (CardFrontFragment) fragment : null;
    }

    private int getCardPositionAt(int pos) {
        CardFrontFragment cardFrontFragment = getCardFragment(pos);
        // -1 marks a page that is not a card.
        return cardFrontFragment == null ? -1 : cardFrontFragment.getScrollOffset();
    }

    @Override
    public void onPageSelected(int position) {
        // lastSelectedPosition still holds the page being left; currentPosition already follows
        // a drag past halfway.
        tracker.trackSwipe("sectionswipe", position, lastSelectedPosition);
        lastSelectedPosition = position;
        currentPosition = position;
        SectionModel section = sections.get(position);
        tracker.trackSection(section);

        int pos = getCardPositionAt(position);
        boolean isNonCard = getCardFragment(position) == null;
        holder.onCardPositionChanged(pos, isNonCard);

        if (getActivity() instanceof DrawerSectionCallbacks) {
            ((DrawerSectionCallbacks) getActivity()).onSectionSelected(section);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResume() {
        super.onResume();

        if (viewPager != null) {
            // Guarded because the view pager is null once the view has been destroyed.
            tracker.trackSection(getSelectedSection());
        }
    }

    private SectionModel getSelectedSection() {
        return sections.get(viewPager.getCurrentItem());
    }

}
