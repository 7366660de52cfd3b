/*
 * Callback telling a listener that a fragment became visible or hidden.
 */
package com.alravik.bonnie.card_front;

import android.support.v4.app.Fragment;

public interface FragmentSelectionListener {

    void onFragmentVisibilityChanged(Fragment fragment, boolean visible);
}
