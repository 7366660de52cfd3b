/*
 * Wires AdSlideFragment into the fragment lifecycle. It restores the ad slide or ad card from the
 * arguments and from saved state, supplies the shared DFP ad loader, and inflates the ad layout.
 * Once the view exists, it binds the ad container and starts loading the ad. onCreate registers
 * this fragment with its own notifier, which is how onViewCreated later reaches onViewChanged.
 * Instances get their arguments through the nested builder.
 */
package com.alravik.bonnie.card_front.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alravik.bonnie.models.cards.AdCard;
import com.alravik.bonnie.utils.DfpAdManager;
import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.builder.FragmentBuilder;

public final class AdSlideFragment_
    extends AdSlideFragment
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration in injectDependencies lands on it.
        // The previous notifier is put back afterwards, so other components keep their own.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no view exists, that is, before onCreateView and after onDestroyView.
        return ((rootView == null)?null:rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating fragment_ad_slide when the superclass supplies no view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ad_slide, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops references to the destroyed view hierarchy. onViewChanged sets adContainer again
        // when a new view is created.
        rootView = null;
        adContainer = null;
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read first and saved state second. A saved adSlide or adCard therefore
        // replaces the argument value, even when the saved value is null.
        restoreArguments();
        this.adLoader = DfpAdManager.getInstance(getActivity());
        restoreState(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on this fragment, which binds the container and calls loadAd.
        // Loading therefore starts again each time a new view is created.
        this.viewHelper.notifyViewChanged(this);
    }

    public static AdSlideFragmentBuilder builder() {
        return new AdSlideFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // The container must be bound before loadAd, because a loaded ad is placed into
        // adContainer through attach.
        this.adContainer = ((LinearLayout) finder.internalFindViewById(R.id.ad_container));
        loadAd();
    }

    private void restoreArguments() {
        Bundle args = getArguments();
        if (args!= null) {
            // Each key is read only when present, so a fragment built with just one of the two
            // leaves the other field null.
            if (args.containsKey("adSlide")) {
                this.adSlide = ((AdSlide) args.getSerializable("adSlide"));
            }
            if (args.containsKey("adCard")) {
                this.adCard = ((AdCard) args.getSerializable("adCard"));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Both fields are written even when null, matching restoreState, which reads both
        // unconditionally.
        savedInstanceState.putSerializable("adSlide", this.adSlide);
        savedInstanceState.putSerializable("adCard", this.adCard);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            this.adSlide = ((AdSlide) savedInstanceState.getSerializable("adSlide"));
            this.adCard = ((AdCard) savedInstanceState.getSerializable("adCard"));
        }
    }

    public static class AdSlideFragmentBuilder
        extends FragmentBuilder<AdSlideFragmentBuilder, AdSlideFragment> {

        public AdSlideFragment build() {
            // Creates the generated subclass so the injection and view binding above run; callers
            // only see the AdSlideFragment type.
            AdSlideFragment_ fragment = new AdSlideFragment_();
            fragment.setArguments(args);
            return fragment;
        }

        public AdSlideFragmentBuilder withAdSlide(AdSlide adSlide) {
            // The ad slide and ad card travel as Serializable values in the arguments bundle and
            // are read back under the same keys in restoreArguments.
            args.putSerializable("adSlide", adSlide);
            return this;
        }

        public AdSlideFragmentBuilder withAdCard(AdCard adCard) {
            args.putSerializable("adCard", adCard);
            return this;
        }

    }

}
