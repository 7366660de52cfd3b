package com.alravik.bonnie.card_front.photo;

import android.content.Context;

/**
 * Only route to a GalleryAdapter with its context set. The constructor is private.
 */
public final class GalleryAdapterFactory extends GalleryAdapter {

    private Context ownContext;

    private GalleryAdapterFactory(Context context) {
        this.ownContext = context;
        initContext();
    }

    public static GalleryAdapterFactory create(Context context) {
        return new GalleryAdapterFactory(context);
    }

    private void initContext() {
        // Copies the context into the inherited field that createItemView reads.
        this.context = ownContext;
    }

}
