/*
 * Team view for the scoreboard that fills itself from the scoreboard_banner_team layout.
 * onFinishInflate inflates that layout into the view once and notifies the instance's notifier,
 * whose registered listener, this view, then assigns the six TeamView child fields that bind later
 * writes to. build covers creation in code, where the framework would not call onFinishInflate.
 */
package com.alravik.bonnie.banners.scoreboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The three constructors each run the private init_ below. TeamView's private loadColors has
 * already run inside super().
 */
public final class ScoreboardBannerTeamView_ extends TeamView
    implements HasViews, OnViewChangedListener
{
    /**
     * Prevents a second inflation when onFinishInflate runs again.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public ScoreboardBannerTeamView_(Context context) {
        super(context);
        init_();
    }

    public ScoreboardBannerTeamView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ScoreboardBannerTeamView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.scoreboard_banner_team, this);
            notifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier so the registration lands on it, then restores the
        // previous one.
        OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(old);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static TeamView build(Context context) {
        ScoreboardBannerTeamView_ view = new ScoreboardBannerTeamView_(context);
        // Runs the inflation that the framework only performs for views created from XML.
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These ids must exist in the layout, since bind uses every field without null checks.
        teamName = (TextView)hasViews.internalFindViewById(R.id.team_name);
        rank = (TextView)hasViews.internalFindViewById(R.id.team_rank);
        score = (TextView)hasViews.internalFindViewById(R.id.team_score);
        record = (TextView)hasViews.internalFindViewById(R.id.team_record);
        teamImage = (ImageView)hasViews.internalFindViewById(R.id.team_image);
        possessionIndicator = (ImageView)hasViews.internalFindViewById(R.id.possession_indicator);
    }
}
