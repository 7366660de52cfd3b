/*
 * Section model whose front is an OtherAppsFragment built around this section; it adds no fields
 * of its own.
 */
package com.alravik.bonnie.models.config.sections;

import android.support.v4.app.Fragment;

import com.alravik.bonnie.otherapps.OtherAppsFragment;

public class OtherAppsSectionModel extends SectionModel {

    @Override
    public Fragment getFrontFragment() {
        return OtherAppsFragment.builder().withSection(this).build();
    }

}
