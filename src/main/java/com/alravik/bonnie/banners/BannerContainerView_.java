/*
 * Builds a BannerContainer from the banner_container layout and wires its views. The constructor
 * runs init_, which takes the shared manager and registers this object with its own notifier;
 * onFinishInflate then inflates the layout once and fires that notifier, so onViewChanged looks up
 * the three views and calls setupPager.
 */
package com.alravik.bonnie.banners;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BannerContainerView_ extends BannerContainer
    implements HasViews, OnViewChangedListener
{

    private boolean initialized_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BannerContainerView_(Context context) {
        super(context);
        init_();
    }

    public BannerContainerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Instances made in code are not inflated by the framework, so build triggers onFinishInflate
     * itself.
     */
    public static BannerContainer build(Context context) {
        BannerContainerView_ instance = new BannerContainerView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag limits inflation to one time, whether onFinishInflate comes from build or from
        // the framework.
        if (!initialized_) {
            initialized_ = true;
            inflate(getContext(), R.layout.banner_container, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is swapped in only for registration and the previous one restored, so this
        // view's listener goes to its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        manager = SharedBannerManager.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T)findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        statusBar = hasViews.internalFindViewById(R.id.banner_status_bar_background);
        pager = ((ViewPager) hasViews.internalFindViewById(R.id.banner_pager));
        indicator = ((CircleIndicator) hasViews.internalFindViewById(R.id.pager_indicator));
        setupPager();
    }

}
