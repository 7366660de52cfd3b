package com.alravik.bonnie.utils;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.alravik.bonnie.BaseSectionFragment;

import java.util.List;

/**
 * Switches a section screen between its states. Each state (content, empty, error, offline) is a
 * SwipeRefreshLayout of the section's layout; the one to show is named by its view id. Null
 * entries in the lists are skipped.
 */
public class ErrorHandler {

    /**
     * A pull on any of the layouts refreshes the section.
     */
    public void bindSection(BaseSectionFragment<?> fragment, List<SwipeRefreshLayout> layouts) {
        for (SwipeRefreshLayout layout : layouts) {
            if (layout != null) {
                layout.setOnRefreshListener(fragment);
            }
        }
    }

    public void setRefreshing(boolean refreshing, List<SwipeRefreshLayout> layouts) {
        for (SwipeRefreshLayout layout : layouts) {
            if (layout != null) {
                layout.setRefreshing(refreshing);
            }
        }
    }

    /**
     * Shows the layout whose id is stateViewId and hides the others; R.id.recycler_swipe_refresh
     * brings the content back. A state is shown once a load has ended, so refreshing ends too.
     */
    public void showError(int stateViewId, List<SwipeRefreshLayout> layouts) {
        for (SwipeRefreshLayout layout : layouts) {
            if (layout != null) {
                layout.setVisibility(layout.getId() == stateViewId ? View.VISIBLE : View.GONE);
                layout.setRefreshing(false);
            }
        }
    }
}
