/*
 * BasesView variant with the notifier hooks but no layout, since it draws itself; build creates it
 * in code and runs onFinishInflate, whose guard lets the notify step run once.
 */
package com.alravik.bonnie.banners.scoreboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScoreboardBasesView_ extends BasesView
    implements HasViews
{
    private boolean inflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public ScoreboardBasesView_(Context context) {
        super(context);
        init_();
    }

    public ScoreboardBasesView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ScoreboardBasesView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * The returned view uses the default 8dp squares until setBaseSize is called.
     */
    public static BasesView build(Context context) {
        ScoreboardBasesView_ view = new ScoreboardBasesView_(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        // No inflate call here: the view has no children, so only the notification and the super
        // step run.
        if (!inflated) {
            inflated = true;
            notifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * The dimensions themselves are set by BasesView's constructor inside super().
     */
    private void init_() {
        OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.replaceNotifier(old);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's requested type.
        return (T) findViewById(id);
    }
}
