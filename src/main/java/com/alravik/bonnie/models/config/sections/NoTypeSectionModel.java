/*
 * Fallback section model with no front: getFrontFragment returns null, so callers must handle a
 * missing fragment.
 */
package com.alravik.bonnie.models.config.sections;

import android.support.v4.app.Fragment;

public class NoTypeSectionModel extends SectionModel {

    @Override
    public Fragment getFrontFragment() {
        return null;
    }

}
