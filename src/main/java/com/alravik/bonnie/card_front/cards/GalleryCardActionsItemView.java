/*
 * Builds a gallery card from the gallery layout in code. The constructor injects the shared
 * config, favorites, analytics and sound-player instances and registers this view on its own
 * notifier. build calls onFinishInflate, which inflates the layout once and fires onViewChanged.
 * That callback assigns the card views plus the photos button, wires favorite and share clicks,
 * and calls initIcons, which throws if a required view is missing.
 */
package com.alravik.bonnie.card_front.cards;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alravik.bonnie.card_front.SharedFavoriteSoundPlayer;
import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.favorites.SharedFavoritesProvider;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;
import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates the gallery card layout, injects dependencies and binds the card views.
 */
public final class GalleryCardActionsItemView extends GalleryCardItemView implements HasViews, OnViewChangedListener {

    /**
     * Makes inflation happen only on the first onFinishInflate call.
     */
    private boolean alreadyInflated = false;
    /**
     * Notifier private to this view; init registers the view on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public GalleryCardActionsItemView(Context context) {
        super(context);
        init();
    }

    /**
     * The view is not created from XML, so this factory calls onFinishInflate itself to create and
     * bind the children.
     */
    public static GalleryCardItemView build(Context context) {
        GalleryCardActionsItemView view = new GalleryCardActionsItemView(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated) {
            alreadyInflated = true;
            // Children have to exist before onViewChanged looks them up.
            inflate(getContext(), R.layout.gallery_card, this);
            onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init() {
        // Installs this view's notifier temporarily so the registration lands there, then restores
        // the previous static notifier at the end of init.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Shared per-context instances used by the base binding and click handlers.
        appConfig = ThreadedConfigManager.getInstance(getContext());
        favoritesManager = SharedFavoritesProvider.getInstance(getContext());
        analyticsTracker = AsyncAnalyticsTracker.getInstance(getContext());
        favoriteSoundPlayer = SharedFavoriteSoundPlayer.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup that onViewChanged uses through HasViews.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids the layout lacks leave null fields; photosButton is not checked before
        // GalleryCardItemView sets its text.
        favoriteButton = (ImageButton) hasViews.internalFindViewById(R.id.btn_favorite);
        headlineView = (TextView) hasViews.internalFindViewById(R.id.tv_headline);
        timeAgoView = (TextView) hasViews.internalFindViewById(R.id.tv_timeago);
        keyIcon = (ImageView) hasViews.internalFindViewById(R.id.iv_key);
        thumbnailView = (ImageView) hasViews.internalFindViewById(R.id.iv_thumbnail);
        sourceView = (TextView) hasViews.internalFindViewById(R.id.tv_source);
        altSourceView = (TextView) hasViews.internalFindViewById(R.id.tv_alt_source);
        readOverlay = hasViews.internalFindViewById(R.id.view_read_overlay);
        photosButton = (Button) hasViews.internalFindViewById(R.id.btn_photos);
        // Only needed to attach the share click.
        View shareButton = hasViews.internalFindViewById(R.id.btn_share);
        // Click handlers only for buttons present in the layout.
        if (favoriteButton != null) {
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GalleryCardActionsItemView.this.onFavoriteClick(view);
                }
            });
        }
        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GalleryCardActionsItemView.this.onShareClick(view);
                }
            });
        }
        // Runs last, because it checks the assigned views and captures the favorite drawable.
        initIcons();
    }
}
