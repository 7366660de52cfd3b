/*
 * Weather module view created in code: build calls onFinishInflate, which inflates the weather
 * layout once and fires onViewChanged, and that callback binds only weatherLabel from the headline
 * id. Unlike the card views, no collaborators are injected and no views are validated.
 */
package com.alravik.bonnie.card_front.cards;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates the weather module layout and binds its headline view.
 */
public final class WeatherModuleItemView extends WeatherCardView implements HasViews, OnViewChangedListener {

    /**
     * Blocks a second inflation if onFinishInflate is called again.
     */
    private boolean alreadyInflated = false;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public WeatherModuleItemView(Context context) {
        super(context);
        init();
    }

    /**
     * Factory that triggers inflation, which the framework skips for views made in code.
     */
    public static WeatherCardView build(Context context) {
        WeatherModuleItemView view = new WeatherModuleItemView(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated) {
            alreadyInflated = true;
            // Inflate first so onViewChanged can find the headline view.
            inflate(getContext(), R.layout.weather_module_item_view, this);
            onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init() {
        // Registers this view on its own notifier, then puts the previous static notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Reuses the headline id for the weather label; it stays null if the layout lacks that id,
        // since nothing checks it here.
        weatherLabel = (TextView) hasViews.internalFindViewById(R.id.tv_headline);
    }
}
