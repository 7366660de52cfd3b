/*
 * Builds a plain text card from the center-aligned thumbnail layout without XML inflation. The
 * constructor pulls the shared config, favorites, analytics and sound-player instances and
 * registers the view with its own notifier. build triggers onFinishInflate, which inflates the
 * layout once and fires onViewChanged. That callback fills the base-class view fields, attaches
 * the favorite and share click handlers, and finishes with initIcons, which throws if a required
 * view is missing.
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
 * Inflates the center aligned thumbnail layout, injects dependencies and binds the card views.
 */
public final class CenterAlignCardItemView extends TextCardItemView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so later calls skip inflation.
     */
    private boolean alreadyInflated = false;
    /**
     * Private notifier that init registers this view on and onFinishInflate fires.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public CenterAlignCardItemView(Context context) {
        super(context);
        init();
    }

    /**
     * Callers use this factory rather than the constructor, since only build runs onFinishInflate
     * and so creates the child views.
     */
    public static TextCardItemView build(Context context) {
        CenterAlignCardItemView view = new CenterAlignCardItemView(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated) {
            alreadyInflated = true;
            // Children must exist before the notifier fires onViewChanged.
            inflate(getContext(), R.layout.center_align_thumb_text_card, this);
            onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init() {
        // Swaps in this view's notifier so the registration targets it, then restores the earlier
        // static notifier at the end of init.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Shared per-context instances the base class uses when binding and handling clicks.
        appConfig = ThreadedConfigManager.getInstance(getContext());
        favoritesManager = SharedFavoritesProvider.getInstance(getContext());
        analyticsTracker = AsyncAnalyticsTracker.getInstance(getContext());
        favoriteSoundPlayer = SharedFavoriteSoundPlayer.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Resolves ids for onViewChanged through HasViews.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields stay null for ids the layout lacks; abstractView belongs to a superclass.
        favoriteButton = (ImageButton) hasViews.internalFindViewById(R.id.btn_favorite);
        headlineView = (TextView) hasViews.internalFindViewById(R.id.tv_headline);
        timeAgoView = (TextView) hasViews.internalFindViewById(R.id.tv_timeago);
        keyIcon = (ImageView) hasViews.internalFindViewById(R.id.iv_key);
        thumbnailView = (ImageView) hasViews.internalFindViewById(R.id.iv_thumbnail);
        sourceView = (TextView) hasViews.internalFindViewById(R.id.tv_source);
        altSourceView = (TextView) hasViews.internalFindViewById(R.id.tv_alt_source);
        readOverlay = hasViews.internalFindViewById(R.id.view_read_overlay);
        abstractView = (TextView) hasViews.internalFindViewById(R.id.tv_abstract);
        // Only wired for clicks, never kept in a field.
        View shareButton = hasViews.internalFindViewById(R.id.btn_share);
        // Handlers go only on buttons the layout provides.
        if (favoriteButton != null) {
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CenterAlignCardItemView.this.onFavoriteClick(view);
                }
            });
        }
        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CenterAlignCardItemView.this.onShareClick(view);
                }
            });
        }
        // Runs after every field is assigned, since it checks them and captures the favorite
        // button's drawable.
        initIcons();
    }
}
