/*
 * Builds the breaking-news banner in code: the constructor registers the view with its own
 * OnViewChangedNotifier and loads the font, then build calls onFinishInflate, which inflates the
 * layout into the view and fires onViewChanged. That callback finds the child views, wires taps on
 * the banner body to the action, taps on the close button to closing and a long press on it to a
 * results refresh, and then binds the message text.
 */
package com.alravik.bonnie.banners.breakingnews;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alravik.bonnie.banners.BannerActionListener;
import com.alravik.bonnie.models.config.banners.breaking_news.BreakingNewsBanner;
import com.alravik.bonnie.models.config.banners.breaking_news.BreakingNewsBannerResult;
import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BreakingNewsBannerView extends BreakingNewsBannerBase
    implements HasViews, OnViewChangedListener
{
    /**
     * Guards onFinishInflate so the layout is inflated and the listener notified once, even when
     * both build and the framework call it.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public BreakingNewsBannerView(
        Context context, BreakingNewsBanner config, BreakingNewsBannerResult bannerResult, BannerActionListener actionListener)
    {
        super(context, config, bannerResult, actionListener);
        setupBinding();
    }

    /**
     * Use this rather than the constructor alone: without the onFinishInflate call no layout is
     * inflated and no child views are bound.
     */
    public static BreakingNewsBannerBase build(
        Context context, BreakingNewsBanner config, BreakingNewsBannerResult bannerResult, BannerActionListener actionListener)
    {
        BreakingNewsBannerView view = new BreakingNewsBannerView(context, config, bannerResult, actionListener);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.breaking_news_banner, this);
            notifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void setupBinding() {
        // The value returned first is handed back to replaceNotifier afterwards, so the swap lasts only
        // around loadFont.
        OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadFont();
        OnViewChangedNotifier.replaceNotifier(old);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides, so a mismatched view type fails at the
        // caller's assignment with ClassCastException.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        messageView = (TextView)hasViews.internalFindViewById(R.id.message);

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

            close.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the close tap handler does not
                    // also fire.
                    notifyResultsChanged();
                    return true;
                }
            });
        }

        // Runs last because it writes into messageView, which is assigned at the top of this
        // method.
        bindMessage();
    }
}
