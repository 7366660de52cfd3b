/*
 * Builds the scoreboard module view in code. The constructor sets the config singleton and
 * registers with this view's own notifier. build calls onFinishInflate, which inflates the
 * container layout once and fires the notifier. onViewChanged then binds the container, pager and
 * indicator and calls setupPager.
 */
package com.alravik.bonnie.card_front.cards;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alravik.bonnie.banners.CircleIndicator;
import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScoreboardModuleView extends ScoreboardCardView implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  /**
   * Ensures the layout is inflated and bound only on the first onFinishInflate call.
   */
  private boolean initialized = false;

  public ScoreboardModuleView(Context context) {
    super(context);
    // The config is set before inflation so setupPager can use it during binding.
    setupInjection();
  }

  public static ScoreboardCardView build(Context context) {
    ScoreboardModuleView item = new ScoreboardModuleView(context);
    item.onFinishInflate();
    return item;
  }

  /**
   * Views built in code get no framework onFinishInflate call, so build makes it.
   */
  public void onFinishInflate() {
    if (!initialized) {
      initialized = true;
      View.inflate(getContext(), R.layout.scoreboard_module_container, this);
      injector.notifyViewChanged(this);
    }

    super.onFinishInflate();
  }

  private void setupInjection() {
    // Swaps in this view's notifier only for the registration, then restores the previous one.
    final OnViewChangedNotifier lastHelper = OnViewChangedNotifier.replaceNotifier(injector);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    settings = ThreadedConfigManager.getInstance(getContext());
    OnViewChangedNotifier.replaceNotifier(lastHelper);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    container = finder.internalFindViewById(R.id.scoreboard_container);
    pager = (ViewPager) finder.internalFindViewById(R.id.scoreboard_pager);
    indicator = (CircleIndicator) finder.internalFindViewById(R.id.pager_indicator);
    // Runs after the pager and indicator are assigned, since it sets them up.
    setupPager();
  }
}
