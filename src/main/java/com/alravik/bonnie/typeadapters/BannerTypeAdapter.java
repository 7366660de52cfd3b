/*
 * Gson adapter that picks the BannerModel subclass named by a JSON "bannerType" field, registering
 * every entry of BannerRegistry.bannerTypes once, when it is constructed.
 */
package com.alravik.bonnie.typeadapters;

import com.alravik.bonnie.models.config.banners.BannerModel;
import com.alravik.bonnie.registry.BannerRegistry;
import com.alravik.bonnie.utils.TypeRegistryAdapter;

public class BannerTypeAdapter extends TypeRegistryAdapter<BannerModel> {
    public BannerTypeAdapter() {
        super( BannerModel.class, "bannerType" );
        for (String type : BannerRegistry.bannerTypes.keySet()) {
            Class cls = BannerRegistry.bannerTypes.get(type);
            registerSubtype( cls, type );
        }
    }


}
