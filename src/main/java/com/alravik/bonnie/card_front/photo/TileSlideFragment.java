package com.alravik.bonnie.card_front.photo;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.minimogrify.SlideBitmapProvider;
import com.alravik.bonnie.models.cards.Slide;
import com.alravik.bonnie.models.cards.SlideBase;
import com.alravik.bonnie.models.cards.SlideBaseFragment;
import com.alravik.bonnie.utils.ScreenUtils;
import com.qozix.tileview.TileView;
import com.qozix.tileview.hotspots.HotSpot;
import com.qozix.tileview.widgets.ZoomPanLayout;

/**
 * The Fragment that holds an individual slide. Will use TileView library
 * to render a tiled image.
 */
public class TileSlideFragment extends SlideBaseFragment {
    /**
     * Set only from the slide argument. setupTiles needs it non-null.
     */
    Slide slide;
    TileView tileView;
    ConfigManager configManager;

    void setupTiles() {
        // Provides the tile bitmaps for this slide
        SlideBitmapProvider customRegionProvider = new SlideBitmapProvider(slide);
        tileView.setBitmapProvider(customRegionProvider);

        // Registers tiles at three scales
        tileView.addDetailLevel(1f, "tile-%d-%d.png", 1024, 1024);
        tileView.addDetailLevel(.5f, "tile-%d-%d.png", 1024, 1024);
        tileView.addDetailLevel(.25f, "tile-%d-%d.png", 1024, 1024);

        // Render detail and scale properties
        tileView.setShouldRenderWhilePanning(true);
        tileView.setShouldScaleToFit(false);
        // Scale limits set before the slide size and hotspot.
        tileView.setScaleLimits(.25f, 4f);
        tileView.setMinimumScaleMode(ZoomPanLayout.MinimumScaleMode.FIT);
        tileView.setSize(slide.width, slide.height);

        HotSpot clickableSlide = new HotSpot();
        clickableSlide.setTag(this);
        // The hotspot covers the whole slide, so any tap toggles the system UI. The host must be a
        // PhotoGalleryActivity.
        clickableSlide.set(0, 0, slide.width, slide.height);
        clickableSlide.setHotSpotTapListener((hotSpot, x, y) -> {
            ((PhotoGalleryActivity) getActivity()).toggleSystemUi();
        });
        tileView.addHotSpot(clickableSlide);

        // Scale tile based on image width to fit screen width
        float scale = (float) ScreenUtils.getScreenWidth(getActivity()) / (float) slide.width;
        tileView.setScale(scale);
    }

    @Override
    public SlideBase getSlideBase() {
        return slide;
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView while tileView is still set. TileSlideFragment_ clears
        // the field only after this returns.
        if (tileView != null) {
            tileView.destroy();
        }
        super.onDestroyView();
    }
}
