package com.alravik.bonnie.banners.scoreboard;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alravik.bonnie.banners.BannerActionListener;
import com.alravik.bonnie.models.config.banners.scoreboard.ScoreboardBanner;
import com.alravik.bonnie.models.config.banners.scoreboard.ScoreboardBannerResult;
import com.alravik.dolly.Indy500.R;

import org.a.a.c.a_2;
import org.a.a.c.b_2;
import org.a.a.c.c_2;

public final class ScoreboardBannerView extends ScoreboardBannerBase
    implements a_2, b_2
{
    private boolean inflated = false;
    private final c_2 notifier = new c_2();

    /**
     * The constructor calls this class's private updateViews (the font setup), not the base
     * class's private one that fills the views.
     */
    public ScoreboardBannerView(Context context, ScoreboardBanner config, ScoreboardBannerResult result, BannerActionListener actionListener) {
        super(context, config, result, actionListener);
        updateViews();
    }

    public static ScoreboardBannerBase build(Context context, ScoreboardBanner config, ScoreboardBannerResult result, BannerActionListener actionListener) {
        ScoreboardBannerView view = new ScoreboardBannerView(context, config, result, actionListener);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps inflation and binding to one pass even when both build() and the
        // framework call onFinishInflate.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.scoreboard_banner, this);
            notifier.a((a_2) this);
        }
        super.onFinishInflate();
    }

    private void updateViews() {
        // The first returned value is restored afterwards, so the swap is confined to loadFont.
        c_2 oldNotifier = c_2.a(notifier);
        c_2.a((b_2) this);
        loadFont();
        c_2.a(oldNotifier);
    }

    @Override
    public <T extends View> T a(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void a(a_2 hasViews) {
        awayTeam = (TeamView)hasViews.a(R.id.away_team);
        homeTeam = (TeamView)hasViews.a(R.id.home_team);
        basesView = (BasesView)hasViews.a(R.id.bases_view);
        topText = (TextView)hasViews.a(R.id.info_text_top);
        bottomText = (TextView)hasViews.a(R.id.info_text_bottom);

        final View main = hasViews.a(R.id.main_container);
        final View close = hasViews.a(R.id.btn_close);

        // Both the container and the close button are optional, and their listeners are attached
        // only when present.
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

            close.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the close click does not also
                    // fire.
                    notifyResultsChanged();
                    return true;
                }
            });
        }

        // refresh must run after all five view fields are assigned, because the base updateViews
        // dereferences each one.
        refresh();
    }
}
