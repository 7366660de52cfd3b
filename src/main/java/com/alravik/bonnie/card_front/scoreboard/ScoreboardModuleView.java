/*
 * The concrete scoreboard card. It inflates scoreboard_module_view into itself, binds the children
 * that ScoreboardModuleBase draws into, and wires four click targets to the navigation methods.
 * The constructor registers with a private notifier and takes the shared ThreadedConfigManager as
 * the section repository. onFinishInflate then inflates once and fires onViewChanged, which binds
 * everything and finally redraws any message already set.
 */
package com.alravik.bonnie.card_front.scoreboard;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScoreboardModuleView extends ScoreboardModuleBase implements HasViews, OnViewChangedListener {

    /**
     * Becomes true after the first inflation, so any later onFinishInflate call only reaches the
     * superclass.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public ScoreboardModuleView(Context context) {
        super(context);
        // Registers for view binding and sets sectionRepository before inflation.
        init();
    }

    /**
     * Calling onFinishInflate here is what inflates and binds a view made in code. Without it the
     * child fields stay null and setScoreboard would fail on them.
     */
    public static ScoreboardModuleBase build(Context context) {
        ScoreboardModuleView view = new ScoreboardModuleView(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.scoreboard_module_view, this);
            injector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Registers this view with its own notifier and injects the section repository.
     */
    private void init() {
        // Registration goes to whichever notifier is current, so injector is put in place first
        // and the previous one is restored afterwards. Setting sectionRepository in between does
        // not depend on the swap.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.sectionRepository = ThreadedConfigManager.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The two team ids must resolve to ScoreboardTeamView instances in the layout, or these
        // casts throw.
        awayTeam = (ScoreboardTeamView) hasViews.internalFindViewById(R.id.away_team);
        homeTeam = (ScoreboardTeamView) hasViews.internalFindViewById(R.id.home_team);
        topText = (TextView) hasViews.internalFindViewById(R.id.info_text_top);
        liveText = (TextView) hasViews.internalFindViewById(R.id.info_text_live);
        bottomText = (TextView) hasViews.internalFindViewById(R.id.info_text_bottom);
        sportName = (TextView) hasViews.internalFindViewById(R.id.sport_name);
        titleText = (TextView) hasViews.internalFindViewById(R.id.game_on_title);
        // The links and the container are needed only to attach listeners. Each is null-checked,
        // so a layout without one of them simply loses that action.
        View scoreboardLink = hasViews.internalFindViewById(R.id.scoreboard_link);
        View scheduleLink = hasViews.internalFindViewById(R.id.schedule_link);
        View standingsLink = hasViews.internalFindViewById(R.id.standings_link);
        View scoreboardContainer = hasViews.internalFindViewById(R.id.scoreboard_container);
        if (scoreboardLink != null) {
            scoreboardLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScoreboardModuleView.this.openScoreboard();
                }
            });
        }
        if (scheduleLink != null) {
            scheduleLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScoreboardModuleView.this.openSchedule();
                }
            });
        }
        if (standingsLink != null) {
            standingsLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScoreboardModuleView.this.openStandings();
                }
            });
        }
        if (scoreboardContainer != null) {
            scoreboardContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScoreboardModuleView.this.openFront();
                }
            });
        }
        // Runs last, once every view is bound. It does nothing until setScoreboard has supplied a
        // message.
        refreshIfLoaded();
    }
}
