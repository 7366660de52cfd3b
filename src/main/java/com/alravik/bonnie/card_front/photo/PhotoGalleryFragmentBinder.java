package com.alravik.bonnie.card_front.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.models.cards.GalleryCard;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;
import com.alravik.dolly.Indy500.R;

public final class PhotoGalleryFragmentBinder extends PhotoGalleryFragment implements org.a.a.c.a_2, org.a.a.c.b_2 {
    private final org.a.a.c.c_2 delegate = new org.a.a.c.c_2();

    private View rootView;

    @Override public void onCreate(Bundle savedInstanceState) {
        // Use this fragment's notifier while dependencies are injected, then restore the previous one
        org.a.a.c.c_2 storedHelper = org.a.a.c.c_2.a(delegate);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.a.c.c_2.a(storedHelper);
    }

    @Override public <T extends View> T a(int id) {
        // Returns null before onCreateView and after onDestroyView, when no root view is held.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // If the superclass supplies no view, the gallery layout is inflated without attaching it
        // to the container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_photo_gallery, container, false);
        }

        return rootView;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Drops view references so they are not held after the view is torn down; they are looked
        // up again in a().
        rootView = null;
        recyclerView = null;
        toolbar = null;
    }

    private void injectDependencies(Bundle savedInstanceState) {
        org.a.a.c.c_2.a((org.a.a.c.b_2) this);
        // The card is read from arguments first and then replaced by the saved one when state is
        // restored, so saved state wins.
        readGalleryCardArgument();
        // These fields must be set before onCreate finishes, because setupRecyclerView later reads
        // adapter and card.
        adapter = PhotoGalleryAdapterFactory.create(getActivity());
        dataManager = ThreadedConfigManager.getInstance(getActivity());
        tracker = AsyncAnalyticsTracker.getInstance(getActivity());
        restoreGalleryCard(savedInstanceState);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes this fragment as the view finder once the view exists.
        delegate.a((org.a.a.c.a_2) this);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends org.a.a.a.c_2<Builder, PhotoGalleryFragment> {

        public PhotoGalleryFragment a() {
            PhotoGalleryFragmentBinder fragment_ = new PhotoGalleryFragmentBinder();
            // Builds the binder subclass rather than the plain fragment, so the injection above
            // takes place.
            fragment_.setArguments(a);
            return fragment_;
        }

        public Builder withGalleryCard(GalleryCard _galleryCard) {
            // The key must match the one read in readGalleryCardArgument and written in
            // onSaveInstanceState.
            a.putSerializable("galleryCard", _galleryCard);
            return this;
        }
    }

    @Override public void a(org.a.a.c.a_2 finder) {
        // The views must be assigned before setupRecyclerView, which uses recyclerView directly.
        recyclerView = finder.a(R.id.card_front_recycler_view);
        toolbar = finder.a(com.google.android.gms.R.id.toolbar);
        setupRecyclerView();
    }
    private void readGalleryCardArgument() {
        Bundle args_ = getArguments();
        if ((args_ != null) && args_.containsKey("galleryCard")) {
            card = ((GalleryCard) args_.getSerializable("galleryCard"));
        }
    }
    @Override public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Always writes the card, so restoreGalleryCard finds the key whenever it gets a saved
        // bundle from this fragment.
        savedInstanceState.putSerializable("galleryCard", card);
    }
    private void restoreGalleryCard(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            card = ((GalleryCard) savedInstanceState.getSerializable("galleryCard"));
        }
    }
}
