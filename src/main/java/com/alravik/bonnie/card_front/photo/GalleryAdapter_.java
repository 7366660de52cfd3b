/*
 * Supplies the context that GalleryAdapter uses to create item views. Instances come only from
 * create, because the constructor is private.
 */
package com.alravik.bonnie.card_front.photo;

import android.content.Context;

public final class GalleryAdapter_ extends GalleryAdapter {

    private Context ownContext;

    private GalleryAdapter_(Context context) {
        this.ownContext = context;
        initContext();
    }

    public static GalleryAdapter_ create(Context context) {
        return new GalleryAdapter_(context);
    }

    private void initContext() {
        this.context = ownContext;
    }

}
