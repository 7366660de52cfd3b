/*
 * Wires TileSlideFragment into the fragment lifecycle. It reads the slide from the arguments,
 * supplies the config manager and inflates the photo detail layout. Once the view exists, it binds
 * the TileView and runs setupTiles. No instance state is saved, so the slide always comes from the
 * arguments bundle, which the framework keeps across recreation. Instances are built through
 * PhotoDetailFragmentBuilder.
 */
package com.alravik.bonnie.card_front.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.models.cards.Slide;
import com.alravik.dolly.Indy500.R;
import com.qozix.tileview.TileView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.builder.FragmentBuilder;

public final class TileSlideFragment_
    extends TileSlideFragment
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration in injectDependencies lands on it,
        // then puts the previous one back.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no view exists, so the TileView lookup only succeeds between
        // onCreateView and onDestroyView.
        return ((rootView == null)?null:rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Falls back to inflating fragment_photo_detail when the superclass supplies no view.
            rootView = inflater.inflate(R.layout.fragment_photo_detail, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The superclass runs first and destroys the TileView while the field is still set.
        // Clearing the field before that call would skip the destroy.
        super.onDestroyView();
        rootView = null;
        tileView = null;
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreArguments();
        // getActivity is called during onCreate, when the fragment is already attached to its
        // activity.
        this.configManager = ThreadedConfigManager.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment, which binds the TileView and configures its
        // tiles each time a new view is created.
        this.viewHelper.notifyViewChanged(this);
    }

    public static PhotoDetailFragmentBuilder createBuilder() {
        return new PhotoDetailFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.tileView = ((TileView) finder.internalFindViewById(R.id.tileView_photo));
        // setupTiles reads the slide's width and height, so the fragment must have been built with
        // withSlide; otherwise slide stays null.
        setupTiles();
    }

    private void restoreArguments() {
        Bundle args = getArguments();
        // slide is set only when the arguments exist and contain the slide key; otherwise it keeps
        // its default null.
        if ((args!= null)&&args.containsKey("slide")) {
            this.slide = ((Slide) args.getSerializable("slide"));
        }
    }

    public static class PhotoDetailFragmentBuilder
        extends FragmentBuilder<PhotoDetailFragmentBuilder, TileSlideFragment> {

        public TileSlideFragment build() {
            // Creates the generated subclass so that argument restoring and view binding run;
            // callers see only the TileSlideFragment type.
            TileSlideFragment_ fragment = new TileSlideFragment_();
            fragment.setArguments(args);
            return fragment;
        }

        public PhotoDetailFragmentBuilder withSlide(Slide slide) {
            // Stored under the slide key that restoreArguments reads.
            args.putSerializable("slide", slide);
            return this;
        }

    }

}
