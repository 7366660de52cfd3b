/*
 * Creates ThankYouDialog instances and supplies their config at creation time. onCreate loads
 * appConfig before the base class runs, so onCreateDialog can read the title and content strings.
 * The root view is kept so that internalFindViewById can search it.
 */
package com.alravik.bonnie.feedback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.config.ThreadedConfigManager;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ThankYouDialogFragment extends ThankYouDialog implements HasViews {
    /**
     * Set in onCreateView and cleared in onDestroyView, so lookups outside that span return null.
     */
    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is active only while it is being created.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // Runs before super.onCreate so appConfig is set before onCreateDialog reads it.
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
    }

    private void initialize(Bundle savedInstanceState) {
        // savedInstanceState is not used; the config is fetched again for the activity each time.
        appConfig = ThreadedConfigManager.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    public static ThankYouDialogBuilder newBuilder() {
        return new ThankYouDialogBuilder();
    }

    public static class ThankYouDialogBuilder extends FragmentBuilder<ThankYouDialogBuilder, ThankYouDialog> {
        /**
         * Always returns this subclass so that appConfig gets set; the builder adds no arguments
         * of its own.
         */
        public ThankYouDialog build() {
            ThankYouDialogFragment fragment = new ThankYouDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
