/*
 * Hosts a single section's front fragment in one frame instead of a pager. setupContent reuses a
 * fragment already in the frame or adds the section's own, sets this fragment as its refresh
 * listener, and tells the toolbar holder that no card position applies. getCardPosition reads the
 * scroll offset from that same frame fragment.
 */
package com.alravik.bonnie.sections;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.alravik.bonnie.card_front.CardFrontFragment;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.utils.AdobeAnalyticsTracker;
import com.alravik.dolly.Indy500.R;
import com.newrelic.agent.android.NewRelic;

public class FrameLayoutFragment extends FrontFragmentHolder {

    SectionModel section;

    AdobeAnalyticsTracker tracker;

    @Override
    @SuppressLint("NewApi")
    void setupContent() {
        NewRelic.setInteractionName("Display FrameLayoutFragment");
        super.setupContent();
        Fragment fragment = getCurrentFragment();
        Log.d("FrameLayoutFragment", "Current fragment: " + fragment);
        // A child already in the frame, such as one restored after recreation, is kept rather than
        // replaced.
        if (fragment == null) {
            fragment = section.getFrontFragment();
            // commit is asynchronous, so getCurrentFragment may not see the new fragment until the
            // transaction runs.
            getChildFragmentManager().beginTransaction().replace(R.id.frame_layout_frame, fragment).commit();
        }
        if (fragment instanceof CardFrontFragment) {
            ((CardFrontFragment) fragment).setRefreshListener(this);
        }

        // Tell the toolbar holder that no card position applies
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                // holder may be null by the time the posted runnable runs.
                if (holder != null) {
                    holder.onCardPositionChanged(-1, true);
                }
            }
        });
    }

    @Override
    int getCardPosition() {
        // Stays -1 when the frame is empty or holds a fragment that is not a card.
        int position = -1;
        Fragment fragment = getCurrentFragment();
        if(fragment instanceof CardFrontFragment) {
            position = ((CardFrontFragment)fragment).getScrollOffset();
        }

        return position;
    }

    @Override
    protected Fragment getCurrentFragment() {
        return getChildFragmentManager().findFragmentById(R.id.frame_layout_frame);
    }
}
