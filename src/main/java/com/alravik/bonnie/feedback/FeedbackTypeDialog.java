/*
 * Creates FeedbackDialog instances and wires them at creation time. newBuilder() stores an
 * optional FeedbackType in the fragment arguments. onCreate reads that argument and loads
 * serviceUrls and appConfig before the base class runs, so onCreateDialog finds them set. The root
 * view is kept so that internalFindViewById can search it. Toasts from the network callbacks are
 * moved onto the UI thread.
 */
package com.alravik.bonnie.feedback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.utils.AppServerUrls;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeedbackTypeDialog extends FeedbackDialog implements HasViews {
    /**
     * Set in onCreateView and cleared in onDestroyView, so view lookups return null outside that
     * span.
     */
    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is active only while it is being created.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // Must come before super.onCreate so that feedbackType, serviceUrls and appConfig are in
        // place before onCreateDialog uses them.
        readArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before the view exists and after it is destroyed, instead of failing.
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

    /**
     * savedInstanceState is not read: the type always comes from the arguments, which the
     * framework keeps across recreation.
     */
    private void readArguments(Bundle savedInstanceState) {
        injectFragmentArguments();
        this.serviceUrls = AppServerUrls.getInstance(getActivity());
        this.appConfig = ThreadedConfigManager.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    public static FeedbackDialogBuilder newBuilder() {
        return new FeedbackDialogBuilder();
    }

    private void injectFragmentArguments() {
        Bundle arguments = getArguments();
        // A missing bundle or key leaves the NEUTRAL default in place.
        if (arguments != null && arguments.containsKey("feedbackType")) {
            feedbackType = (FeedbackType) arguments.getSerializable("feedbackType");
        }
    }

    // Toasts are posted to the UI thread.
    @Override
    void showToast(final String message) {
        // The empty id and 0 delay run the toast as soon as the UI thread is free, which is needed
        // because the OkHttp callbacks call this from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The qualified super call reaches FeedbackDialog's Toast, not this override, so
                // it does not loop.
                FeedbackTypeDialog.super.showToast(message);
            }
        }, 0L);
    }

    public static class FeedbackDialogBuilder extends FragmentBuilder<FeedbackDialogBuilder, FeedbackDialog> {
        /**
         * Always produces this subclass, so the argument and config setup in onCreate takes place.
         */
        public FeedbackDialog build() {
            FeedbackTypeDialog fragment = new FeedbackTypeDialog();
            fragment.setArguments(args);
            return fragment;
        }

        public FeedbackDialogBuilder feedbackType(FeedbackType feedbackType) {
            // The key must match the one read in injectFragmentArguments, or the type is lost and
            // NEUTRAL is used.
            args.putSerializable("feedbackType", feedbackType);
            return this;
        }
    }
}
