/*
 * Shows one team of a scoreboard: bind writes the name, score, record, rank, possession marker and
 * logo, then adjusts visibility and colour by game status. The six widget fields are
 * package-private and must be assigned, as ScoreboardBannerTeamView_ does after inflation, before
 * bind runs.
 */
package com.alravik.bonnie.banners.scoreboard;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alravik.bonnie.models.scoreboard.GameStatus;
import com.alravik.bonnie.models.scoreboard.TeamData;
import com.alravik.dolly.Indy500.R;

public class TeamView extends LinearLayout {

    TextView teamName;
    TextView rank;
    TextView score;
    TextView record;
    ImageView teamImage;
    ImageView possessionIndicator;

    /**
     * Resolved once in each constructor; the dimmed colour is used for a losing team in a final
     * game.
     */
    private int primaryTextColor;
    private int dimmedTextColor;

    public TeamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadColors();
    }

    public TeamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadColors();
    }

    public TeamView(Context context) {
        super(context);
        loadColors();
    }

    private void loadColors() {
        primaryTextColor = ContextCompat.getColor(getContext(), R.color.scoreboard_dark_fg);
        dimmedTextColor = ContextCompat.getColor(getContext(), R.color.scoreboard_fg_light);
    }

    public void bind(GameStatus status, TeamData team) {
        teamName.setText(team.name);
        score.setText(team.score);
        record.setText(team.record);
        // INVISIBLE, not GONE, keeps the marker's space so the row does not shift when possession
        // changes.
        possessionIndicator.setVisibility(team.possession ? View.VISIBLE : View.INVISIBLE);

        // An empty or null rank hides the rank view entirely.
        rank.setVisibility(TextUtils.isEmpty(team.rank) ? View.GONE : View.VISIBLE);
        rank.setText(team.rank);

        // Phones show either the score or, before the game, the record; on tablets visibility is
        // left as the layout set it.
        if(!getContext().getResources().getBoolean(R.bool.isTablet)) {
            if (status == GameStatus.PREGAME) {
                score.setVisibility(View.GONE);
                record.setVisibility(View.VISIBLE);
            } else {
                score.setVisibility(View.VISIBLE);
                record.setVisibility(View.GONE);
            }
        }

        int textColor = primaryTextColor;
        if(status == GameStatus.FINAL && !team.winner) textColor = dimmedTextColor;
        teamName.setTextColor(textColor);
        score.setTextColor(textColor);

        Glide.with(getContext()).load(team.icon).into(teamImage);
    }
}
