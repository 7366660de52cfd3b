/*
 * Binds a Card to a shared set of child views: headline, relative update time, upper-cased source,
 * lock icon, read overlay, favorite state and a Glide-loaded thumbnail. Concrete subclasses assign
 * the view fields and the injected collaborators, then call initIcons, which checks the required
 * views and prepares both favorite icons; this has to happen before the first bind. Each bind runs
 * through bindCard, and the favorite and share handlers act on the item that was bound last. The
 * favorite handler rebinds so the button icon follows the new state, and recycle cancels the
 * thumbnail load before the view is reused.
 */
package com.alravik.bonnie.card_front.cards;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alravik.bonnie.card_front.FavoriteSoundPlayer;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.favorites.FavoritesProvider;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.config.CardPattern;
import com.alravik.bonnie.utils.AspectRatioImageView;
import com.alravik.dolly.Indy500.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Locale;

import relative.time.text.format.TimeAgoFormatter;

/**
 * Base View class for card items with a favorite button, headline, time, source and thumbnail.
 * <p/>
 * Subclasses that bind their own views call {@link #checkViews()} through {@link #initIcons()}.
 *
 * @param <T> Card subclass to use
 */
public abstract class BaseCardItemView<T extends Card> extends CardBaseItemView<T> {

    /**
     * The view fields below are set by subclasses from their layouts; checkViews requires every
     * one of them except altSourceView and readOverlay.
     */
    public ImageButton favoriteButton;

    public TextView headlineView;

    public TextView timeAgoView;

    public ImageView keyIcon;

    public ImageView thumbnailView;

    public TextView sourceView;

    /**
     * Optional: every use is null-checked, and when present it takes the place of sourceView on
     * the first card of a section.
     */
    public TextView altSourceView;

    public View readOverlay;

    /**
     * These collaborators are assigned by the concrete subclass while it is constructed, so they
     * exist before any view is bound.
     */
    com.alravik.bonnie.utils.AdobeAnalyticsTracker analyticsTracker;

    FavoritesProvider favoritesManager;

    FavoriteSoundPlayer favoriteSoundPlayer;

    public ConfigManager appConfig;

    /**
     * Shown while the item is a favorite; it is a tinted copy that initIcons creates.
     */
    private Drawable favoriteIcon;
    /**
     * The favorite button's drawable as the layout defines it; initIcons captures it before any
     * bind swaps it out.
     */
    private Drawable defaultIcon;

    /**
     * Formats the card's update time.
     */
    protected TimeAgoFormatter timeAgoFormatter = new TimeAgoFormatter(getContext().getApplicationContext());

    public BaseCardItemView(Context context) {
        super(context);
    }

    @Override
    protected void bindCard(T card, int position) {

        // Favorite state is read again on every bind, so a rebind after toggling shows the new
        // icon.
        boolean favorite = isFavorite();
        favoriteButton.setImageDrawable(favorite ? favoriteIcon : defaultIcon);

        // A styled headlineSpan, when set, wins over the plain headline text.
        headlineView.setText(card.headlineSpan == null ? card.headline : card.headlineSpan);

        timeAgoView.setText(timeAgoFormatter.format(card.updated));

        // Upper-cased with the default locale, e.g. "city news" becomes "CITY NEWS"; a null source
        // throws here, bindSafely logs it, and the steps after this line are skipped for that
        // bind.
        sourceView.setText(card.source.toUpperCase(Locale.getDefault()));
        if (altSourceView != null)
            altSourceView.setText(card.source.toUpperCase(Locale.getDefault()));
        // Lock icon and read overlay are set on every bind, so a reused view never keeps the
        // previous card's state.
        keyIcon.setVisibility(card.shouldShowLockIcon() ? VISIBLE : GONE);
        readOverlay.setVisibility(card.hasBeenRead() ? VISIBLE : GONE);

        // With no section model, source, time and alt-source visibility stay as the previous bind
        // left them.
        if (sectionModel != null) {
            sourceView.setVisibility(sectionModel.showSource ? VISIBLE : GONE);
            timeAgoView.setVisibility(sectionModel.hideTime ? GONE : VISIBLE);

            // With showSource true at position 0, alt source is VISIBLE and sourceView GONE; at
            // position 2, sourceView is VISIBLE and alt source GONE; with showSource false, both
            // are GONE. If the layout has no alt source, sourceView stays visible at position 0.
            boolean showAltSource = sectionModel.showSource && position == 0;

            if (altSourceView != null) {
                altSourceView.setVisibility(showAltSource ? VISIBLE : GONE);
                if (showAltSource) {
                    sourceView.setVisibility(GONE);
                }
            }
        }

        CardPattern cardPattern = card.getCardPattern();

        // The ratio is switched on only when the pattern has an imageCrop, and it is set on every
        // bind so a reused view drops an earlier ratio.
        if (thumbnailView instanceof AspectRatioImageView) {
            AspectRatioImageView ratioView = (AspectRatioImageView) thumbnailView;
            ratioView.setAspectRatioEnabled(cardPattern.imageCrop != null);
            if (cardPattern.imageCrop != null) {
                ratioView.setAspectRatio(cardPattern.imageCrop.getAspectRatio());
            }
        }

        // load thumbnail image
        if (card instanceof ImageUrlProvider && !skipThumbnailLoad()) {
            // The card itself is the load model; the original source is cached on disk, and a copy
            // at a tenth of the size is shown first, center-cropped.
            final DrawableRequestBuilder<T> request = Glide.with(getContext())
                    .load(card)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .thumbnail(0.1f);

            // The circular view gets no cross-fade, which CircleImageView does not draw correctly,
            // and shows a default placeholder until the image arrives.
            if (this.thumbnailView instanceof CircleImageView) {
                request.dontAnimate();
                request.placeholder(R.drawable.default_thumbnail);
            }

            request.into(this.thumbnailView);
        }
    }

    /**
     * Subclasses return true so that bindCard starts no thumbnail load.
     */
    protected boolean skipThumbnailLoad() {
        return false;
    }

    /**
     * Fails fast with a RuntimeException naming the missing view id.
     */
    void checkViews() {
        if (favoriteButton == null) {
            throw new RuntimeException("Favorite button not found in the view. Make sure an ImageButton with id R.id.btn_favorite exists");
        }
        if (headlineView == null) {
            throw new RuntimeException("Headline TextView not found in the view. Make sure a TextView with id R.id.tv_headline exists");
        }
        if (timeAgoView == null) {
            throw new RuntimeException("Timeago TextView not found in the view. Make sure a TextView with id R.id.tv_timeago exists");
        }
        if (keyIcon == null) {
            throw new RuntimeException("Key ImageView not found in the view. Make sure an ImageView with id R.id.iv_key exists");
        }
        if (thumbnailView == null) {
            throw new RuntimeException("Thumbnail ImageView not found in the view. Make sure an ImageView with id R.id.iv_thumbnail exists");
        }
        if (sourceView == null) {
            throw new RuntimeException("Source TextView not found in the view. Make sure a TextView with id R.id.tv_source exists");
        }
    }

    /**
     * Needs to run once, after the view fields are assigned and before the first bind.
     */
    public void initIcons() {
        checkViews();
        // Read before any bind replaces the drawable; if this ran after a bind that showed the
        // favorite icon, that icon would be stored as the default.
        defaultIcon = favoriteButton.getDrawable();

        Context cx = getContext().getApplicationContext();
        // mutate gives this drawable its own state, so the color filter does not tint other
        // drawables loaded from the same resource; SRC_IN paints its opaque pixels in
        // primaryColor.
        favoriteIcon = ActivityCompat.getDrawable(cx, R.drawable.ic_favorite_white_24dp).mutate();
        favoriteIcon.setColorFilter(ContextCompat.getColor(cx, R.color.primaryColor), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void recycle() {
        super.recycle();

        Log.d("CardBaseItemView", "Recycled: " + item);

        // Cancels any pending load and clears the image, so a late result cannot land on the
        // reused view.
        Glide.clear(thumbnailView);
    }

    protected boolean isFavorite() {
        // False whenever no item is bound; in that case favoritesManager is not asked.
        return item != null && favoritesManager.isFavorite(item);
    }

    public void onFavoriteClick(View view) {
        if (item != null) {
            analyticsTracker.trackSaveArticle(item);
            // Its boolean result decides which sound plays.
            boolean favorite = favoritesManager.toggleFavorite(item);

            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            favoriteSoundPlayer.playSound(favorite);

            // Rebinding makes isFavorite update the icon; it also reruns the rest of bindCard,
            // including the thumbnail request.
            bindSafely();
        }
    }

    public void onShareClick(View view) {
        if (item != null) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

            Context context = getContext();
            analyticsTracker.trackShare(item);
            // The item builds its own share intent for this view's context.
            context.startActivity(item.createShareIntent(context));
        }
    }
}
