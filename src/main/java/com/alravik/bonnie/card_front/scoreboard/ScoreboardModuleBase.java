/*
 * Shows one game's scoreboard card. setScoreboard stores a ScoreboardMessage and pushes its team
 * data, status and texts into the child views. The open methods record a NewRelic event and then
 * ask the host to open a drawer section found by UUID. The view fields and sectionRepository are
 * package-visible and are not set here, so a subclass must assign them before any drawing or
 * navigation, because both use them without null checks.
 */
package com.alravik.bonnie.card_front.scoreboard;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.alravik.bonnie.SectionTitles;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.drawer.DrawerSectionCallbacks;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.models.scoreboard.GameStatus;
import com.alravik.bonnie.models.scoreboard.ScoreboardMessage;
import com.alravik.dolly.Indy500.R;
import com.newrelic.agent.android.NewRelic;

import java.util.Collections;

public class ScoreboardModuleBase extends LinearLayout {

    ScoreboardTeamView awayTeam;

    ScoreboardTeamView homeTeam;

    TextView topText;

    TextView bottomText;

    TextView liveText;

    TextView sportName;

    TextView titleText;

    ConfigManager sectionRepository;

    /**
     * The message on screen; it stays null until setScoreboard is first called, and
     * refreshIfLoaded checks for that.
     */
    private ScoreboardMessage scoreboardMessage;

    public ScoreboardModuleBase(Context context) {
        super(context);
    }

    public ScoreboardMessage getScoreboard() {
        return scoreboardMessage;
    }

    /**
     * Redraws at once, so the team and text views must already be bound when this is called.
     */
    public void setScoreboard(ScoreboardMessage scoreboard) {
        this.scoreboardMessage = scoreboard;
        updateViews();
    }

    void refreshIfLoaded() {
        if(null != this.scoreboardMessage) {
            this.updateViews();
        }
    }

    /**
     * The four open methods differ only in the analytics label and the UUID they pass. Scoreboard,
     * schedule and standings take theirs from scoreboardModel, while openFront uses the message's
     * own frontUuid. Each one reads scoreboardMessage, so a message must have been set.
     */
    void openScoreboard() {
        NewRelic.recordEvent("Scoreboard Module", Collections.singletonMap("Scoreboard Type", SectionTitles.scoreboardLabel));
        this.navigateToFront(this.scoreboardMessage.scoreboardModel.scoreboardFrontUuid);
    }

    void openSchedule() {
        NewRelic.recordEvent("Scoreboard Module", Collections.singletonMap("Scoreboard Type", SectionTitles.scheduleLabel));
        this.navigateToFront(this.scoreboardMessage.scoreboardModel.scheduleFrontUuid);
    }

    void openStandings() {
        NewRelic.recordEvent("Scoreboard Module", Collections.singletonMap("Scoreboard Type", SectionTitles.standingsLabel));
        this.navigateToFront(this.scoreboardMessage.scoreboardModel.standingsFrontUuid);
    }

    void openFront() {
        NewRelic.recordEvent("Scoreboard Module", Collections.singletonMap("Scoreboard Type", SectionTitles.gameOnLabel));
        this.navigateToFront(this.scoreboardMessage.frontUuid);
    }

    /**
     * If the context does not implement DrawerSectionCallbacks, nothing happens. If it does but no
     * section matches the UUID, the miss goes to Crashlytics as a logged exception and is not
     * thrown.
     */
    private void navigateToFront(String uuid) {
        SectionModel section_ = ConfigManager.findSectionByUuid(this.sectionRepository.getSections(), uuid);
        Context context_ = this.getContext();
        if(context_ instanceof DrawerSectionCallbacks) {
            DrawerSectionCallbacks cb_ = (DrawerSectionCallbacks)context_ ;
            if(null != section_) {
                cb_.onSectionClicked(section_);
            } else {
                Crashlytics.logException(new IllegalArgumentException("Unable to find front with UUID " + uuid + " wanted by the scoreboard module"));
            }
        }

    }

    private void updateViews() {
        awayTeam.bind(scoreboardMessage.status, scoreboardMessage.awayTeam);
        homeTeam.bind(scoreboardMessage.status, scoreboardMessage.homeTeam);
        // GONE rather than INVISIBLE, so the layout closes the gap when the game is not ONGOING.
        liveText.setVisibility(scoreboardMessage.status == GameStatus.ONGOING ? View.VISIBLE : View.GONE);
        topText.setText(scoreboardMessage.getTopTextSpan(getContext(), true));
        bottomText.setText(scoreboardMessage.getBottomTextSpan(getContext(), true));
        // The sport is upper-cased once and fills both format strings; for example "hockey"
        // appears as "HOCKEY" in the title and in the sport name.
        String s = scoreboardMessage.scoreboardModel.sport.toUpperCase();
        titleText.setText(getResources().getString(R.string.scoreboard_module_title, s));
        sportName.setText(getResources().getString(R.string.scoreboard_module_sport_name,s));
    }
}
