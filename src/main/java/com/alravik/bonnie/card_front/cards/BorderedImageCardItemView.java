/*
 * Shows a TextCard's square thumbnail with a border that appears only once the image has loaded.
 * bindCard removes the border before the superclass binds, and loadThumbnail requests the 1x1 crop
 * with this view as the Glide listener. The listener then sets the border to 3dp on success or 0
 * on failure. onBindHook wraps the time text in a configured format.
 */
package com.alravik.bonnie.card_front.cards;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alravik.bonnie.models.cards.TextCard;
import com.alravik.bonnie.models.config.CardPattern;
import com.alravik.bonnie.utils.DimensionUtils;
import com.alravik.dolly.Indy500.R;

public class BorderedImageCardItemView extends ThumbnailCardItemView implements RequestListener<String, GlideDrawable> {

    /**
     * 3dp converted to pixels once per view.
     */
    private final int borderWidth;

    public BorderedImageCardItemView(Context context) {
        super(context);

        this.borderWidth = DimensionUtils.dpToPx(context, 3.0F);
    }

    @Override
    public void bindCard(TextCard card, int position) {
        // reset the border to 0 first
        this.thumbnail.setBorderWidth(0);

        super.bindCard(card, position);
    }

    @Override
    protected void loadThumbnail(TextCard card) {
        // The same drawable serves as placeholder and error image, and animation is off.
        Glide.with(getContext())
                .load(card.getImageUrl(CardPattern.ImageCropType._1x1))
                .thumbnail(0.1f)
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.ic_alert_placeholder)
                .error(R.drawable.ic_alert_placeholder)
                .listener(this)
                .into(thumbnail);
    }

    @Override
    protected void onBindHook() {
        // Uses the text already in timeAgoView as the argument of the time_ago_sent format from
        // appConfig.
        String timeAgo = appConfig.getFormattedString(R.string.time_ago_sent, this.timeAgoView.getText());
        this.timeAgoView.setText(timeAgo);
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        if (thumbnail != null) {
            thumbnail.setBorderWidth(0);
        }

        // Returning false lets Glide handle the failure itself and show the error drawable, now
        // without a border.
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (thumbnail != null) {
            thumbnail.setBorderWidth(borderWidth);
        }

        // Returning false lets Glide put the image into the view itself after the border is set.
        return false;
    }
}
