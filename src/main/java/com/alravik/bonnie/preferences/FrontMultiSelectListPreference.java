/*
 * Builds a multi-select preference whose choices are the configured sections that have a card
 * front, either on the section itself or on one of its subsections. The constructor with four
 * arguments reads the sections from the config manager once, and the shorter constructors all lead
 * into it. Each qualifying section adds its name as a display entry and its uuid string as the
 * stored value, at the same index in both arrays. The choices are fixed when the preference is
 * constructed.
 */
package com.alravik.bonnie.preferences;

import android.content.Context;
import android.support.v14.preference.MultiSelectListPreference;
import android.util.AttributeSet;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.models.config.sections.CardFrontSectionModel;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.dolly.Indy500.R;

import java.util.ArrayList;
import java.util.List;

public class FrontMultiSelectListPreference extends MultiSelectListPreference {
    public FrontMultiSelectListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        ConfigManager configManager = ThreadedConfigManager.getInstance(context);
        List<CharSequence> allSectionNames = new ArrayList<>();
        List<CharSequence> allSectionIdentifiers = new ArrayList<>();
        // If the config is not loaded yet, both lists stay empty and the preference is built with
        // zero-length entry arrays, so the dialog shows no choices.
        if (configManager.isConfigLoaded()) {
            // Offer only sections that have a card front themselves or in a subsection
            for (SectionModel brand : configManager.getSections()) {
                boolean hasCardFront = false;
                for (SectionModel subsection: brand.subsections) {
                    if (subsection instanceof CardFrontSectionModel) {
                        hasCardFront = true;
                        break;
                    }
                }
                // `&&` binds tighter than `||`. A section qualifies if any subsection is a
                // CardFrontSectionModel, whatever its front fragment is. It also qualifies if the
                // section itself is a CardFrontSectionModel with a non-null front fragment.
                if (hasCardFront || brand instanceof CardFrontSectionModel && brand.getFrontFragment() != null) {
                    // Names and identifiers are appended together, so index i of entries always
                    // matches index i of entry values, which the dialog depends on.
                    allSectionNames.add(brand.name);
                    allSectionIdentifiers.add(brand.uuid.toString());
                }
            }
        }
        CharSequence[] sectionNamesArray = allSectionNames.toArray(new CharSequence[allSectionNames.size()]);
        CharSequence[] sectionIdentifiersArray = allSectionIdentifiers.toArray(new CharSequence[allSectionIdentifiers.size()]);

        setEntries(sectionNamesArray);
        setEntryValues(sectionIdentifiersArray);
    }

    public FrontMultiSelectListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public FrontMultiSelectListPreference(Context context, AttributeSet attrs) {
        // With no explicit style, the dialog preference style from the theme is used.
        this(context, attrs, R.attr.dialogPreferenceStyle);
    }

    public FrontMultiSelectListPreference(Context context) {
        this(context, null);
    }
}
