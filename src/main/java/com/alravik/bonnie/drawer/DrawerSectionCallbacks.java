package com.alravik.bonnie.drawer;

import com.alravik.bonnie.models.config.sections.SectionModel;

/**
 * Contract for handling drawer section click and selection events.
 */
public interface DrawerSectionCallbacks {
    /**
     * The result becomes the list's click result. For a group, true stops the list's own expand or
     * collapse.
     */
    boolean onSectionClicked(SectionModel section);
    void onSectionSelected(SectionModel selectedGroup);
}
