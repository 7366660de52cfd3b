package com.alravik.bonnie.card_front.cards;

import android.content.Context;
import android.widget.TextView;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.cards.GalleryCard;
import com.alravik.bonnie.models.cards.Slide;
import com.alravik.dolly.Indy500.R;

import relative.time.text.format.TimeAgoFormatter;

/**
 * Full slide image view that also shows the gallery's headline, time and photo count.
 */
public class GallerySlideItemView extends SlideImageView {

    /**
     * The card is fixed at construction. The text views and resourceProvider must be assigned
     * before loadImage, which uses them without null checks.
     */
    private final GalleryCard galleryCard;

    TextView headlineView;

    TextView timeView;

    TextView photosCountView;

    TextView viewGalleryButton;

    ConfigManager resourceProvider;

    /**
     * Constructor
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param galleryCard The Card containing the slide
     */
    public GallerySlideItemView(Context context, GalleryCard galleryCard) {
        super(context);

        this.galleryCard = galleryCard;
    }

    @Override
    public void loadImage(Slide slide) {
        super.loadImage(slide);

        TimeAgoFormatter formatter = new TimeAgoFormatter(getContext());
        // The photo count fills the plural text, e.g. 1 slide selects the singular form.
        int photosCount = galleryCard.slides.size();

        // Only the gallery's headline is shown here, never a per-slide one.
        headlineView.setText(galleryCard.headline); // same as card headline
        photosCountView.setText(getResources().getQuantityString(R.plurals.photos, photosCount, photosCount));
        timeView.setText(formatter.format(galleryCard.updated));
        viewGalleryButton.setText(resourceProvider.getString(R.string.view_gallery));
    }

    @Override
    public String getImageUrl(Slide slide) {
        // Slides always show their 4x3 crop, so crops must be non-null.
        return slide.crops.image_4x3;
    }
}
