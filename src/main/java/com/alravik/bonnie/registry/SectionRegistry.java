/*
 * Maps section type strings, each ending in "Front" except "NoType", to SectionModel subclasses.
 * The field is private, but getSectionTypes returns the map itself rather than a copy, so anything
 * a caller puts or removes changes every later lookup. Entries are added once when the class
 * loads, and unregistered types look up as null.
 */
package com.alravik.bonnie.registry;

import com.alravik.bonnie.models.config.sections.ArticleSectionModel;
import com.alravik.bonnie.models.config.sections.CardFrontSectionModel;
import com.alravik.bonnie.models.config.sections.NoTypeSectionModel;
import com.alravik.bonnie.models.config.sections.OtherAppsSectionModel;
import com.alravik.bonnie.models.config.sections.PodcastSectionModel;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.models.config.sections.TwitterSectionModel;
import com.alravik.bonnie.models.config.sections.WebViewSectionModel;

import java.util.HashMap;
import java.util.Map;

public class SectionRegistry {

    private static final Map<String, Class<? extends SectionModel>> sectionTypes = new HashMap<>();

    public static Map<String, Class<? extends SectionModel>> getSectionTypes() {
        return sectionTypes;
    }

    static {
        sectionTypes.put("CardFront", CardFrontSectionModel.class);
        sectionTypes.put("NoType", NoTypeSectionModel.class);
        sectionTypes.put("TwitterFront", TwitterSectionModel.class);
        sectionTypes.put("WebViewFront", WebViewSectionModel.class);
        sectionTypes.put("PodcastFront", PodcastSectionModel.class);
        sectionTypes.put("OtherAppsFront", OtherAppsSectionModel.class);
        sectionTypes.put("ArticleFront", ArticleSectionModel.class);
    }

}
