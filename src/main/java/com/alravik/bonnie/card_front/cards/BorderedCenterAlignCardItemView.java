/*
 * Creates a bordered-thumbnail text card in code from the center-aligned layout. The constructor
 * injects the shared config, favorites, analytics and sound-player instances and registers the
 * view for view-change callbacks. build then calls onFinishInflate, which inflates the layout once
 * and fires onViewChanged. That callback assigns the view fields, wires the favorite and share
 * clicks, and then runs initIcons and findThumbnail, so a layout that lacks a required view throws
 * at that point.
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
public final class BorderedCenterAlignCardItemView extends BorderedImageCardItemView implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated a second time if onFinishInflate runs again.
     */
    private boolean alreadyInflated = false;
    /**
     * Notifier owned by this view; init registers the view as its listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public BorderedCenterAlignCardItemView(Context context) {
        super(context);
        init();
    }

    /**
     * The view is made in code rather than inflated from XML, so the framework never calls
     * onFinishInflate; build calls it so the children exist before the view is returned.
     */
    public static BorderedImageCardItemView build(Context context) {
        BorderedCenterAlignCardItemView view = new BorderedCenterAlignCardItemView(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated) {
            alreadyInflated = true;
            // The layout has to be inflated before the notifier fires, or the lookups in
            // onViewChanged would find nothing.
            inflate(getContext(), R.layout.center_align_thumb_text_card, this);
            onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init() {
        // Installs this view's notifier as the static current one so the registration on the next
        // line goes to it; the previous notifier is restored at the end so other views keep
        // theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each collaborator is the shared instance for this context, set before any callback or
        // bind can use it.
        appConfig = ThreadedConfigManager.getInstance(getContext());
        favoritesManager = SharedFavoritesProvider.getInstance(getContext());
        analyticsTracker = AsyncAnalyticsTracker.getInstance(getContext());
        favoriteSoundPlayer = SharedFavoriteSoundPlayer.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup used by onViewChanged through the HasViews interface.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids absent from the layout leave their field null; checkViews, called through initIcons,
        // rejects the required ones.
        favoriteButton = (ImageButton) hasViews.internalFindViewById(R.id.btn_favorite);
        headlineView = (TextView) hasViews.internalFindViewById(R.id.tv_headline);
        timeAgoView = (TextView) hasViews.internalFindViewById(R.id.tv_timeago);
        keyIcon = (ImageView) hasViews.internalFindViewById(R.id.iv_key);
        thumbnailView = (ImageView) hasViews.internalFindViewById(R.id.iv_thumbnail);
        sourceView = (TextView) hasViews.internalFindViewById(R.id.tv_source);
        altSourceView = (TextView) hasViews.internalFindViewById(R.id.tv_alt_source);
        readOverlay = hasViews.internalFindViewById(R.id.view_read_overlay);
        abstractView = (TextView) hasViews.internalFindViewById(R.id.tv_abstract);
        // The share button is only wired for clicks, never stored.
        View shareButton = hasViews.internalFindViewById(R.id.btn_share);
        // Click handlers are attached only to buttons the layout actually contains.
        if (favoriteButton != null) {
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BorderedCenterAlignCardItemView.this.onFavoriteClick(view);
                }
            });
        }
        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BorderedCenterAlignCardItemView.this.onShareClick(view);
                }
            });
        }
        // Must come after the assignments above, because initIcons validates them and reads the
        // favorite button's drawable.
        initIcons();
        findThumbnail();
    }
}
