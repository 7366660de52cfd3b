package com.alravik.bonnie.banners.scoreboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alravik.dolly.Indy500.R;

import org.a.a.c.a_2;
import org.a.a.c.b_2;
import org.a.a.c.c_2;

/**
 * The three constructors each run the private loadColors below. TeamView's own private loadColors
 * has already run inside super().
 */
public final class ScoreboardBannerTeamView_ extends TeamView
    implements a_2, b_2
{
    private boolean inflated = false;
    private final c_2 notifier = new c_2();

    public ScoreboardBannerTeamView_(Context context) {
        super(context);
        loadColors();
    }

    public ScoreboardBannerTeamView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadColors();
    }

    public ScoreboardBannerTeamView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadColors();
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps inflation single whether build() or the framework calls onFinishInflate
        // first.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.scoreboard_banner_team, this);
            notifier.a((a_2) this);
        }
        super.onFinishInflate();
    }

    private void loadColors() {
        c_2 old = c_2.a(notifier);
        c_2.a((b_2) this);
        c_2.a(old);
    }

    @Override
    public <T extends View> T a(int id) {
        return (T) findViewById(id);
    }

    /**
     * A view created in code gets no framework inflate callback, so onFinishInflate is called by
     * hand.
     */
    public static TeamView build(Context context) {
        ScoreboardBannerTeamView_ view = new ScoreboardBannerTeamView_(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void a(a_2 hasViews) {
        // TeamView.bind dereferences all of these fields, so bind must not be called before this
        // assignment.
        teamName = (TextView)hasViews.a(R.id.team_name);
        rank = (TextView)hasViews.a(R.id.team_rank);
        score = (TextView)hasViews.a(R.id.team_score);
        record = (TextView)hasViews.a(R.id.team_record);
        teamImage = (ImageView)hasViews.a(R.id.team_image);
        possessionIndicator = (ImageView)hasViews.a(R.id.possession_indicator);
    }
}
