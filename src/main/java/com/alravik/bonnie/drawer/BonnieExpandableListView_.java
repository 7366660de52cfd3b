/*
 * Provides the drawer's expandable list with its configuration and runs onViewsReady once the view
 * is inflated, whether it was built from XML or through build. The init_ method installs a
 * notifier owned by this instance, stores the shared ThreadedConfigManager in appConfig and
 * registers this view as a listener. The first onFinishInflate then fires that notifier, which
 * calls onViewChanged and so onViewsReady. Unlike the drawer row views, it does not inflate a
 * layout of its own.
 */
package com.alravik.bonnie.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alravik.bonnie.config.ThreadedConfigManager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BonnieExpandableListView_ extends DrawerExpandableListView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes sure the notification fires only once, because build calls onFinishInflate itself and
     * the framework can call it as well.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BonnieExpandableListView_(Context context) {
        super(context);
        init_();
    }

    public BonnieExpandableListView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        // The registration below goes to whichever notifier is current, so this instance's
        // notifier is swapped in first and the previous one is put back afterwards, leaving any
        // enclosing view's pending registrations as they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        appConfig = ThreadedConfigManager.getInstance(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * No inflater is involved when the view is created in code, so onFinishInflate is called here
     * to wire the listener and run onViewsReady.
     */
    public static DrawerExpandableListView build(Context context) {
        BonnieExpandableListView_ instance = new BonnieExpandableListView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        onViewsReady();
    }

}
