package com.alravik.bonnie.card_front.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.models.cards.Slide;
import com.alravik.dolly.Indy500.R;
import com.qozix.tileview.TileView;

/**
 * Subclass of TileSlideFragment that reads the slide from its arguments and binds the tile view.
 */
public final class SlideFragmentBuilder
    extends TileSlideFragment
    implements org.a.a.c.a_2, org.a.a.c.b_2 {

    private final org.a.a.c.c_2 viewHelper = new org.a.a.c.c_2();

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned value is handed back once super.onCreate returns. The arguments are read
        // before the superclass onCreate.
        org.a.a.c.c_2 previous = org.a.a.c.c_2.a(viewHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.a.c.c_2.a(previous);
    }

    @Override
    public <T extends View> T a(int id) {
        // Returns null outside the window between onCreateView and onDestroyView.
        return ((rootView == null)?((T) null):((T) rootView.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is used when present. Otherwise fragment_photo_detail is inflated.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_photo_detail, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // super runs first so TileSlideFragment can still use tileView before it is cleared.
        super.onDestroyView();
        rootView = null;
        tileView = null;
    }

    private void injectDependencies(Bundle savedInstanceState) {
        org.a.a.c.c_2.a((org.a.a.c.b_2) this);
        // The slide comes only from the arguments. No saved state is read here.
        restoreArguments();
        this.tileHelper = ThreadedConfigManager.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.viewHelper.a((org.a.a.c.a_2) this);
    }

    public static PhotoDetailFragmentBuilder createBuilder() {
        return new PhotoDetailFragmentBuilder();
    }

    @Override
    public void a(org.a.a.c.a_2 finder) {
        // tileView must be bound before setupTiles, which uses it and slide right away.
        this.tileView = ((TileView) finder.a(R.id.tileView_photo));
        setupTiles();
    }

    private void restoreArguments() {
        Bundle args = getArguments();
        // Without a slide argument, slide stays null and setupTiles fails on its width.
        if ((args!= null)&&args.containsKey("slide")) {
            this.slide = ((Slide) args.getSerializable("slide"));
        }
    }

    public static class PhotoDetailFragmentBuilder
        extends org.a.a.a.c_2<PhotoDetailFragmentBuilder, TileSlideFragment> {

        public TileSlideFragment a() {
            SlideFragmentBuilder fragment = new SlideFragmentBuilder();
            // The fragment receives the arguments filled by withSlide.
            fragment.setArguments(a);
            return fragment;
        }

        public PhotoDetailFragmentBuilder withSlide(Slide slide) {
            a.putSerializable("slide", slide);
            return this;
        }

    }

}
