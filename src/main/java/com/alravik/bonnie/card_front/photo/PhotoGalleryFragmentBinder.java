/*
 * Concrete fragment that wires PhotoGalleryFragment's fields and views. onCreate injects the card,
 * gallery adapter, config manager and analytics tracker, and onCreateView inflates the gallery
 * layout. onViewCreated then notifies the registered listener, which looks up the views and runs
 * setupRecyclerView. The card comes from the "galleryCard" argument, is replaced by saved state
 * when that exists, and is saved under the same key. Builder creates instances with the card
 * stored as that argument.
 */
package com.alravik.bonnie.card_front.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.models.cards.GalleryCard;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;
import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.builder.FragmentBuilder;

public final class PhotoGalleryFragmentBinder extends PhotoGalleryFragment implements HasViews, OnViewChangedListener {
    /**
     * Notifier that this fragment registers with during injection; it fires onViewChanged once the
     * view exists.
     */
    private final OnViewChangedNotifier delegate = new OnViewChangedNotifier();

    private View rootView;

    @Override public void onCreate(Bundle savedInstanceState) {
        // Use this fragment's notifier while dependencies are injected, then restore the previous one
        OnViewChangedNotifier storedHelper = OnViewChangedNotifier.replaceNotifier(delegate);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(storedHelper);
    }

    @Override public <T extends View> T internalFindViewById(int id) {
        // Null before the view is created and after onDestroyView.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating fragment_photo_gallery when the superclass supplies no view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_photo_gallery, container, false);
        }

        return rootView;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Drops view references so they are not held after the view is torn down; they are looked
        // up again in onViewChanged.
        rootView = null;
        recyclerView = null;
        toolbar = null;
    }

    private void injectDependencies(Bundle savedInstanceState) {
        // Registers with the current notifier, which onCreate has set to delegate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readGalleryCardArgument();
        adapter = GalleryAdapter_.create(getActivity());
        dataManager = ThreadedConfigManager.getInstance(getActivity());
        analyticsTracker = AsyncAnalyticsTracker.getInstance(getActivity());
        // Runs after the argument read, so a saved card replaces the argument card.
        restoreGalleryCard(savedInstanceState);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after rootView is set, so the view lookups can find children.
        delegate.notifyViewChanged(this);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends FragmentBuilder<Builder, PhotoGalleryFragment> {

        /**
         * Always builds this subclass so that the injection above runs.
         */
        public PhotoGalleryFragment build() {
            PhotoGalleryFragmentBinder fragment_ = new PhotoGalleryFragmentBinder();
            fragment_.setArguments(args);
            return fragment_;
        }

        public Builder withGalleryCard(GalleryCard _galleryCard) {
            args.putSerializable("galleryCard", _galleryCard);
            return this;
        }
    }

    @Override public void onViewChanged(HasViews finder) {
        // Finds the views through internalFindViewById, then setupRecyclerView uses them together
        // with the injected card and adapter.
        recyclerView = finder.internalFindViewById(R.id.card_front_recycler_view);
        toolbar = finder.internalFindViewById(R.id.toolbar);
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
        // Saves the card under the argument key so that restoreGalleryCard can read it back.
        savedInstanceState.putSerializable("galleryCard", card);
    }
    private void restoreGalleryCard(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            card = ((GalleryCard) savedInstanceState.getSerializable("galleryCard"));
        }
    }
}
