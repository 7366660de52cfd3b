/*
 * Concrete group row used by DrawerListAdapter. The constructor loads the configuration and
 * registers this view with its own notifier. The first onFinishInflate inflates
 * R.layout.drawer_group_view into the view and fires the notifier, so onViewChanged binds the
 * label, arrow and icon views. build runs that sequence for rows created in code.
 */
package com.alravik.bonnie.drawer;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DrawerGroupViewInflated
    extends DrawerGroupView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated and bound a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * init_ must run in the constructor, before build calls onFinishInflate, so that the listener
     * is registered when the notification fires.
     */
    public DrawerGroupViewInflated(Context context) {
        super(context);
        init_();
    }

    public static DrawerGroupView build(Context context) {
        DrawerGroupViewInflated instance = new DrawerGroupViewInflated(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The children are attached to this layout first, so the lookups in onViewChanged find
            // them.
            inflate(getContext(), R.layout.drawer_group_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is temporarily made current so the registration lands on it,
        // and then the previous notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appConfig = ThreadedConfigManager.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts assume the layout declares groupName as a TextView and both expand_indicator
        // and icon_iv as ImageViews.
        labelView = ((TextView) hasViews.internalFindViewById(R.id.groupName));
        expandIndicator = ((ImageView) hasViews.internalFindViewById(R.id.expand_indicator));
        iconView = ((ImageView) hasViews.internalFindViewById(R.id.icon_iv));
    }

}
