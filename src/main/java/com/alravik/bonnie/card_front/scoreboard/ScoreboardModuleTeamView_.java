/*
 * Makes a ScoreboardTeamView whose children come from the scoreboard_module_team layout and fills
 * the superclass's view fields from it. Each constructor registers the view with its own
 * OnViewChangedNotifier. onFinishInflate then inflates the layout once and notifies that notifier,
 * which calls onViewChanged to look up the six children by id. build exists for creating the view
 * in code, because the framework calls onFinishInflate only when a view is inflated from XML.
 */
package com.alravik.bonnie.card_front.scoreboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScoreboardModuleTeamView_
    extends ScoreboardTeamView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a second inflation, because build calls onFinishInflate by hand and the
     * framework may call it again for a view inflated from XML.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public ScoreboardModuleTeamView_(Context context) {
        super(context);
        init();
    }

    public ScoreboardModuleTeamView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScoreboardModuleTeamView_(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        init();
    }

    @Override
    public void onFinishInflate() {
            if (!inflated) {
                inflated = true;
                inflate(getContext(), R.layout.scoreboard_module_team, this);
                injector.notifyViewChanged(this);
            }
            super.onFinishInflate();
            return;
    }

    /**
     * Registers this view with its own notifier while keeping the previous notifier in place.
     */
    private void init() {
        // The static register call attaches to whichever notifier is current. Swapping injector in
        // first sends this view to its own notifier, and putting the old one back leaves any
        // surrounding registration untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
	public <T extends View> T internalFindViewById(int res_id) {
        return findViewById(res_id);
    }

    public static ScoreboardTeamView build(Context context) {
        ScoreboardModuleTeamView_ builder_ = new ScoreboardModuleTeamView_(context);
        builder_.onFinishInflate();
        return builder_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // bind in ScoreboardTeamView uses these fields without null checks, so each id it relies
        // on must exist in scoreboard_module_team.
        this.teamName = ((TextView) hasViews.internalFindViewById(R.id.team_name));
        this.teamRank = ((TextView) hasViews.internalFindViewById(R.id.team_rank));
        this.teamScore = ((TextView) hasViews.internalFindViewById(R.id.team_score));
        this.teamRecord = ((TextView) hasViews.internalFindViewById(R.id.team_record));
        this.teamImage = ((ImageView) hasViews.internalFindViewById(R.id.team_image));
        this.possessionIndicator = ((ImageView) hasViews.internalFindViewById(R.id.possession_indicator));
    }
}
