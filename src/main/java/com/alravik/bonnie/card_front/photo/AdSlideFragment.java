package com.alravik.bonnie.card_front.photo;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alravik.bonnie.images.AdCardCallback;
import com.alravik.bonnie.images.ContainerCallback;
import com.alravik.bonnie.models.cards.AdCard;
import com.alravik.bonnie.models.cards.SlideBase;
import com.alravik.bonnie.models.cards.SlideBaseFragment;
import com.alravik.bonnie.models.config.Dfp;
import com.alravik.bonnie.utils.AdViewHelper;

/**
 * Fragment displayed within the photo gallery to represent an ad. The ad position comes
 * either from the attached adSlide or from the attached adCard.
 */
public class AdSlideFragment extends SlideBaseFragment implements ContainerCallback {
    /**
     * Ad source. Set from fragment arguments or saved state.
     */
    AdSlide adSlide;
    AdCard adCard;

    AdViewHelper adLoader;
    LinearLayout adContainer;

    /**
     * Loads the ad for the known position, or hands back to the host when there is none.
     */
    void loadAd() {
        // adSlide wins over adCard when both are set.
        Dfp.Position position = null;
        if (adSlide != null) {
            position = adSlide.position;
        } else if (adCard != null) {
            position = adCard.adPosition;
        }

        if (position != null) {
            // The result comes back through attach or detach on this fragment.
            adLoader.loadDfpAd(position, this, getContext());
        } else {
            // No position from either source goes straight to the host.
            notifyHost();
        }
    }

    private void notifyHost() {
        // Only an activity that implements AdCardCallback is told
        if (isAdded() && getActivity() instanceof AdCardCallback) {
            ((AdCardCallback) getActivity()).bindAdCard(adSlide, adCard);
        }
    }

    /**
     * Called on attach of new ad.
     *
     * @param adView ad view to place into the container
     */
    @Override
    public void attach(ViewGroup adView) {
        // A result that arrives after the fragment is removed is dropped.
        if (isAdded()) {
            Log.d("AdSlideFragment", "Ad loaded: " + adView);

            // Replaces whatever the container held
            adContainer.removeAllViews();
            adContainer.addView(adView);
        }
    }

    @Override
    public void detach() {
        if (isAdded()) {
            // A failed or removed ad is handed back to the host, but only while the fragment is
            // added.
            notifyHost();
        }
    }

    @Override
    public SlideBase getSlideBase() {
        // Null for a fragment built only from an AdCard.
        return adSlide;
    }
}
