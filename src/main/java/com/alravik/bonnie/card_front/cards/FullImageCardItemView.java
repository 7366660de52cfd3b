/*
 * Creates a text card from the full-image layout in code. Construction injects the shared config,
 * favorites, analytics and sound-player instances and registers the view with a private notifier.
 * build calls onFinishInflate, which inflates the layout once and fires onViewChanged. That
 * callback assigns the card view fields, hooks the favorite and share buttons to the base
 * handlers, and calls initIcons, which throws when a required view is missing.
 */
package com.alravik.bonnie.card_front.cards;

import android.content.Context;
import android.view.View;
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
 * Inflates the full image text card layout, injects dependencies and binds the card views.
 */
public final class FullImageCardItemView extends PlainTextCardItemView implements HasViews, OnViewChangedListener {

    /**
     * Prevents inflating the layout twice when onFinishInflate is called more than once.
     */
    private boolean alreadyInflated = false;
    /**
     * This view's own notifier; it holds the registration made in init.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public FullImageCardItemView(Context context) {
        super(context);
        init();
    }

    /**
     * onFinishInflate is not called by the framework for a view built in code, so this factory
     * calls it before returning.
     */
    public static PlainTextCardItemView build(Context context) {
        FullImageCardItemView view = new FullImageCardItemView(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated) {
            alreadyInflated = true;
            // Inflated before notifying, so onViewChanged can find the children.
            inflate(getContext(), R.layout.full_image_text_card, this);
            onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init() {
        // Makes this view's notifier the static current one for the registration below; the one
        // that was current before is put back at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Shared instances for this context, ready before the views are bound.
        appConfig = ThreadedConfigManager.getInstance(getContext());
        favoritesManager = SharedFavoritesProvider.getInstance(getContext());
        analyticsTracker = AsyncAnalyticsTracker.getInstance(getContext());
        favoriteSoundPlayer = SharedFavoriteSoundPlayer.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The HasViews lookup that onViewChanged calls.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout yields null; the required views are enforced later by
        // initIcons.
        favoriteButton = (ImageButton) hasViews.internalFindViewById(R.id.btn_favorite);
        headlineView = (TextView) hasViews.internalFindViewById(R.id.tv_headline);
        timeAgoView = (TextView) hasViews.internalFindViewById(R.id.tv_timeago);
        keyIcon = (ImageView) hasViews.internalFindViewById(R.id.iv_key);
        thumbnailView = (ImageView) hasViews.internalFindViewById(R.id.iv_thumbnail);
        sourceView = (TextView) hasViews.internalFindViewById(R.id.tv_source);
        altSourceView = (TextView) hasViews.internalFindViewById(R.id.tv_alt_source);
        readOverlay = hasViews.internalFindViewById(R.id.view_read_overlay);
        abstractView = (TextView) hasViews.internalFindViewById(R.id.tv_abstract);
        // Used only to attach the share click.
        View shareButton = hasViews.internalFindViewById(R.id.btn_share);
        // Buttons absent from the layout get no handler.
        if (favoriteButton != null) {
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FullImageCardItemView.this.onFavoriteClick(view);
                }
            });
        }
        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FullImageCardItemView.this.onShareClick(view);
                }
            });
        }
        // Has to follow the field assignments, because it validates them and reads the favorite
        // button's drawable.
        initIcons();
    }
}
