/*
 * Draws one team's row on a scoreboard. bind writes the name, score, record and optional rank,
 * picks the text color from the game status and winner flag, and loads the team icon through
 * Glide. Both colors are resolved once, in the constructor. The view fields are not assigned here;
 * a subclass that inflates a layout must fill them before bind is called.
 */
package com.alravik.bonnie.card_front.scoreboard;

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

public class ScoreboardTeamView
    extends LinearLayout
{
   TextView teamName;
    
   TextView teamRank;
    
   TextView teamScore;
    
   TextView teamRecord;
    
   ImageView teamImage;
    
   ImageView possessionIndicator;
    
    public ScoreboardTeamView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle) ;
        initColors() ;
    }
    
    public ScoreboardTeamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors();
    }

    public ScoreboardTeamView(Context context) {
        super(context);
        initColors();
    }

    private int lightForegroundColor;
    private int darkForegroundColor;

    private void initColors()
    {
        Context context = this.getContext();
        darkForegroundColor = ContextCompat.getColor(context, R.color.scoreboard_dark_fg);
        lightForegroundColor = ContextCompat.getColor(context, R.color.scoreboard_fg_light);
    }

    public void bind(GameStatus status, TeamData data)
    {
        teamName.setText(data.name);
        teamScore.setText(data.score);
        teamRecord.setText(data.record);

        // An empty or null rank hides the view entirely, so an unranked team leaves no blank gap.
        teamRank.setVisibility(TextUtils.isEmpty(data.rank) ? View.GONE : View.VISIBLE);
        teamRank.setText(data.rank);

        // Losing teams of finished games are drawn in the lighter color
        int foregroundColor = darkForegroundColor;
        // For example, in a FINAL game the side with winner false gets the light color. In any
        // other status both sides stay dark, whatever the winner flag says.
        if (status == GameStatus.FINAL && !data.winner) {
            foregroundColor = lightForegroundColor;
        }

        teamName.setTextColor(foregroundColor);
        teamScore.setTextColor(foregroundColor);

        // Glide loads the icon asynchronously and sets it on teamImage when it is ready.
        Glide.with(getContext())
                .load(data.icon)
                .into(teamImage);
    }
}
