/*
 * Gson adapter that picks the SectionModel subclass named by a JSON "sectionType" field, using the
 * map SectionRegistry returns when it is constructed.
 */
package com.alravik.bonnie.typeadapters;

import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.registry.SectionRegistry;
import com.alravik.bonnie.utils.TypeRegistryAdapter;

import java.util.Map;
import java.util.Set;

public class SectionTypeAdapter extends TypeRegistryAdapter<SectionModel> {

    public SectionTypeAdapter() {
        super( SectionModel.class, "sectionType" );

        Map types = SectionRegistry.getSectionTypes();
        // The map is raw, so its keys and values are cast to String and Class without being
        // checked.
        for (String type : (Set<String>) types.keySet()) {
            Class cls = (Class) types.get(type);
            registerSubtype( cls, type );
        }
    }
}
