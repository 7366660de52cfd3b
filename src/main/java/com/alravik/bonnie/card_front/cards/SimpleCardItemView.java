/*
 * Ad card view created in code with no layout of its own. init assigns the ad repository and ad
 * loader from shared per-context instances while this view's notifier is installed. build calls
 * onFinishInflate, which fires that notifier once, but this view registers no listener on it.
 */
package com.alravik.bonnie.card_front.cards;

import android.content.Context;
import android.view.View;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.utils.DfpAdManager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Card view without its own layout; injects its dependencies on creation.
 */
public final class SimpleCardItemView extends AdCardView implements HasViews {

    /**
     * Makes sure the notifier fires only on the first onFinishInflate.
     */
    private boolean alreadyInflated = false;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public SimpleCardItemView(Context context) {
        super(context);
        init();
    }

    /**
     * Factory that runs onFinishInflate, which the framework does not call for a view made in
     * code.
     */
    public static AdCardView build(Context context) {
        SimpleCardItemView view = new SimpleCardItemView(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated) {
            alreadyInflated = true;
            onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init() {
        // Notifier is swapped in and restored around the assignments, matching the other card
        // views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // The config singleton serves as the ad repository.
        adRepository = ThreadedConfigManager.getInstance(getContext());
        adLoader = DfpAdManager.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }
}
