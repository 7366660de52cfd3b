/*
 * Scoreboard banner view that copies the current result's ScoreboardMessage into both team views,
 * the two text lines and the bases graphic. updateViews runs on each new result and from refresh;
 * it reads child views that are set when the layout's views are bound, so it must not run before
 * then.
 */
package com.alravik.bonnie.banners.scoreboard;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alravik.bonnie.banners.BannerActionListener;
import com.alravik.bonnie.banners.BannerItemView;
import com.alravik.bonnie.models.config.banners.scoreboard.ScoreboardBanner;
import com.alravik.bonnie.models.config.banners.scoreboard.ScoreboardBannerResult;
import com.alravik.bonnie.models.scoreboard.GameStatus;
import com.alravik.bonnie.models.scoreboard.ScoreboardMessage;
import com.newrelic.agent.android.NewRelic;

import java.util.Collections;

public class ScoreboardBannerBase extends BannerItemView<ScoreboardBanner, ScoreboardBannerResult> {

    TeamView awayTeam;
    TeamView homeTeam;
    BasesView basesView;
    TextView topText;
    TextView bottomText;

    public ScoreboardBannerBase(Context context, ScoreboardBanner config, ScoreboardBannerResult result, BannerActionListener actionListener) {
        super(context, config, result, actionListener);
    }

    void refresh() {
        updateViews();
    }

    @Override
    public void setBannerResult(ScoreboardBannerResult result) {
       super.setBannerResult(result);

        updateViews();
    }

    @Override
    public void performAction() {
        // Logs the game's tag as its ID to New Relic before the base class carries out the click
        // action.
        NewRelic.recordEvent("Scoreboard Banner", Collections.singletonMap("Game ID", bannerResult.getTag()));

        super.performAction();
    }

    private void updateViews() {
        ScoreboardMessage scoreboardMessage = bannerResult.getMessage();
        // Both teams get the same status, which decides score-versus-record display and dimming in
        // TeamView.bind.
        awayTeam.bind(scoreboardMessage.status, scoreboardMessage.awayTeam);
        homeTeam.bind(scoreboardMessage.status, scoreboardMessage.homeTeam);
        topText.setText(scoreboardMessage.getTopTextSpan(getContext(), false));
        bottomText.setText(scoreboardMessage.getBottomTextSpan(getContext(), false));

        // Bases show only for a game in progress with bases data; a value of -1, or any other
        // status, hides the view with GONE so it takes no space.
        if(scoreboardMessage.status == GameStatus.ONGOING && scoreboardMessage.bases != -1) {
            basesView.setVisibility(View.VISIBLE);
            basesView.setLoadedBases(scoreboardMessage.bases);
        } else {
            basesView.setVisibility(View.GONE);
        }
    }
}
