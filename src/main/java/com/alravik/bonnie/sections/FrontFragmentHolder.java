package com.alravik.bonnie.sections;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.BonnieActivity;
import com.alravik.bonnie.banners.BannerManager;
import com.alravik.bonnie.card_front.CardFrontBehavior;
import com.alravik.bonnie.card_front.FragmentSelectionListener;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.config.banners.BannerResult;
import com.alravik.bonnie.utils.DimensionUtils;

import java.util.List;

/**
 * Base of the section holders (carousel and single frame). It owns the toolbar over the fronts:
 * hands it to the activity and moves its tint with the scroll offset of the front on screen,
 * through the CardFrontBehavior the layout attaches to the toolbar. While banners show, the banner
 * container above takes the status bar, so the toolbar moves up to the top.
 */
public abstract class FrontFragmentHolder extends Fragment implements FragmentSelectionListener, BannerManager.ResultsListener {

    Toolbar toolbar;

    View statusBarBackground;

    CoordinatorLayout coordinatorLayout;

    ConfigManager configManager;

    BannerManager bannerManager;

    /**
     * Set by setupContent and cleared in onDestroyView, so it is null while there is no view.
     */
    ToolbarHolder holder;

    /**
     * Runs once the views are bound. Subclasses call it first, then fill in their fronts.
     */
    void setupContent() {
        updateStatusBarOffset();
        bannerManager.addListener(this);

        if (getActivity() instanceof BonnieActivity) {
            ((BonnieActivity) getActivity()).setupToolbar(toolbar);
        }

        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) toolbar.getLayoutParams()).getBehavior();
        CardFrontBehavior frontBehavior = behavior instanceof CardFrontBehavior ? (CardFrontBehavior) behavior : null;
        if (frontBehavior != null) {
            // The behavior learns the toolbar on its own only at the first layout pass, which may
            // come after the first offset is set.
            frontBehavior.setToolbar(toolbar);
        }
        holder = new ToolbarHolder(frontBehavior);
    }

    /**
     * Scroll offset of the front on screen, Integer.MAX_VALUE when it shows no scrolled cards,
     * -1 when it is not a card front.
     */
    abstract int getCardPosition();

    protected abstract Fragment getCurrentFragment();

    /**
     * Called by a card front when it has laid out its cards or failed to: visible locks the
     * toolbar at the given front's offset. Fronts that are not on screen are ignored.
     */
    @Override
    public void onFragmentVisibilityChanged(Fragment fragment, boolean visible) {
        if (holder != null && fragment != null && fragment == getCurrentFragment()) {
            holder.onCardPositionChanged(getCardPosition(), visible);
        }
    }

    /**
     * The status bar strip and the toolbar start under the status bar, unless a banner is showing
     * above them; the fronts pad their content the same way.
     */
    private void updateStatusBarOffset() {
        int statusBarHeight = bannerManager.hasResults() ? 0 : DimensionUtils.getStatusBarHeight(getContext());
        ViewGroup.LayoutParams statusLp = statusBarBackground.getLayoutParams();
        statusLp.height = statusBarHeight;
        statusBarBackground.setLayoutParams(statusLp);
        ViewGroup.MarginLayoutParams toolbarLp = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        toolbarLp.topMargin = statusBarHeight;
        toolbar.setLayoutParams(toolbarLp);
    }

    @Override
    public void showResults(List<BannerResult> results) {
        if (toolbar != null) {
            updateStatusBarOffset();
        }
    }

    @Override
    public void removeResults(List<BannerResult> results) {
        if (toolbar != null) {
            updateStatusBarOffset();
        }
    }

    @Override
    public void onDestroyView() {
        bannerManager.removeListener(this);
        // The toolbar's behavior is left whole: it goes with the view, whose coordinator may still
        // lay out while a snackbar on it finishes hiding.
        holder = null;
        super.onDestroyView();
    }

    /**
     * Drives the toolbar tint from the fronts' scroll offsets.
     */
    static class ToolbarHolder {
        private final CardFrontBehavior behavior;

        ToolbarHolder(CardFrontBehavior behavior) {
            this.behavior = behavior;
        }

        /**
         * A new front is on screen: the tint jumps to its offset. locked keeps scrolling from
         * changing it (fronts that are not card lists, alert lists).
         */
        void onCardPositionChanged(int scrollOffset, boolean locked) {
            if (behavior != null) {
                behavior.setScrollOffset(scrollOffset, locked);
            }
        }

        /**
         * While swiping between fronts, blends from the current tint towards the tint for the
         * offset of the front coming in.
         */
        void onCardScrolled(float scrollFraction, int scrollOffset) {
            if (behavior != null) {
                behavior.applyScrollFraction(scrollFraction, scrollOffset);
            }
        }
    }
}
