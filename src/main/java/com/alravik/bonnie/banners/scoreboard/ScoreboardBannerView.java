/*
 * Assembles the scoreboard banner from the scoreboard_banner layout. build constructs the view,
 * whose init_ registers it with its own notifier and loads the font, then calls onFinishInflate to
 * inflate the layout once and fire onViewChanged. That callback assigns the team, bases and text
 * views, wires the body, close and long-press handlers, and finally calls refresh so the views
 * show the current result.
 */
package com.alravik.bonnie.banners.scoreboard;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alravik.bonnie.banners.BannerActionListener;
import com.alravik.bonnie.models.config.banners.scoreboard.ScoreboardBanner;
import com.alravik.bonnie.models.config.banners.scoreboard.ScoreboardBannerResult;
import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScoreboardBannerView extends ScoreboardBannerBase
    implements HasViews, OnViewChangedListener
{
    /**
     * Set on the first onFinishInflate, so repeat calls skip inflating and notifying again.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    /**
     * The constructor calls init_ (the font setup); the base class's updateViews fills the views
     * later.
     */
    public ScoreboardBannerView(Context context, ScoreboardBanner config, ScoreboardBannerResult result, BannerActionListener actionListener) {
        super(context, config, result, actionListener);
        init_();
    }

    /**
     * Creating the view with new alone leaves it empty: only onFinishInflate, called here,
     * inflates the layout and binds the fields.
     */
    public static ScoreboardBannerBase build(Context context, ScoreboardBanner config, ScoreboardBannerResult result, BannerActionListener actionListener) {
        ScoreboardBannerView view = new ScoreboardBannerView(context, config, result, actionListener);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.scoreboard_banner, this);
            notifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this view's own notifier is
        // swapped in and the old one put back after the font is loaded.
        OnViewChangedNotifier oldNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadFont();
        OnViewChangedNotifier.replaceNotifier(oldNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The layout must place TeamView subclasses at these ids and a BasesView at bases_view, or
        // the casts throw ClassCastException.
        awayTeam = (TeamView)hasViews.internalFindViewById(R.id.away_team);
        homeTeam = (TeamView)hasViews.internalFindViewById(R.id.home_team);
        basesView = (BasesView)hasViews.internalFindViewById(R.id.bases_view);
        topText = (TextView)hasViews.internalFindViewById(R.id.info_text_top);
        bottomText = (TextView)hasViews.internalFindViewById(R.id.info_text_bottom);

        final View main = hasViews.internalFindViewById(R.id.main_container);
        final View close = hasViews.internalFindViewById(R.id.btn_close);

        if(main != null) {
            main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performAction();
                }
            });
        }

        if(close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });

            // A long press on close refreshes results instead of closing; returning true keeps the
            // tap handler from also firing.
            close.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    notifyResultsChanged();
                    return true;
                }
            });
        }

        // Must follow the assignments above, as updateViews writes to all five views.
        refresh();
    }
}
