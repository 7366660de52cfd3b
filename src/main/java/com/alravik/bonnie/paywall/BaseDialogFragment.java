package com.alravik.bonnie.paywall;

import android.support.v4.app.DialogFragment;

/**
 * Base of the paywall dialog. It is a support-library DialogFragment, so the paywall can be shown
 * as a dialog (show) or added as a page of the article pager, and can host child fragments.
 */
public class BaseDialogFragment extends DialogFragment {
}
