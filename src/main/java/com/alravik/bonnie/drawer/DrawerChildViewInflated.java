/*
 * Concrete child row used by DrawerListAdapter. It loads the configuration in its constructor and
 * inflates R.layout.drawer_child_view into itself on the first onFinishInflate. It then fires its
 * own notifier, so onViewChanged binds labelView and iconSpacer. build runs that whole sequence
 * for code-created rows, which leaves the view ready for DrawerChildView.bind.
 */
package com.alravik.bonnie.drawer;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DrawerChildViewInflated
    extends DrawerChildView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice if onFinishInflate is called again after build.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DrawerChildViewInflated(Context context) {
        super(context);
        init_();
    }

    /**
     * Rows are only created in code by the adapter, so build has to trigger inflation and view
     * binding itself.
     */
    public static DrawerChildView build(Context context) {
        DrawerChildViewInflated instance = new DrawerChildViewInflated(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout's children must be attached to this LinearLayout before the notification,
            // otherwise the lookups in onViewChanged would find nothing.
            inflate(getContext(), R.layout.drawer_child_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The listener is registered on this instance's notifier, and the previously current
        // notifier is restored afterwards so enclosing views keep their own.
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
        // The ids come from drawer_child_view, and the cast assumes childName is a TextView.
        labelView = ((TextView) hasViews.internalFindViewById(R.id.childName));
        iconSpacer = hasViews.internalFindViewById(R.id.icon_spacer);
    }

}
