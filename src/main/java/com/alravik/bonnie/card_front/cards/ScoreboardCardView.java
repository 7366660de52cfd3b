/*
 * Shows live scoreboards as pages with a dot indicator. bindCard subscribes to the module's socket
 * feed and renders the messages that feed already holds. Later lists arrive through EventBus while
 * the view is attached. Each message is upserted into the pager adapter, and an existing page for
 * that game is updated in place.
 */
package com.alravik.bonnie.card_front.cards;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alravik.bonnie.banners.CircleIndicator;
import com.alravik.bonnie.card_front.scoreboard.ScoreboardModuleBase;
import com.alravik.bonnie.card_front.scoreboard.ScoreboardPagerAdapter;
import com.alravik.bonnie.models.config.modules.ScoreboardModule;
import com.alravik.bonnie.models.scoreboard.ScoreboardMessage;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.socket.SocketRegistry;
import com.alravik.dolly.Indy500.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScoreboardCardView extends CardBaseItemView<ScoreboardModule> {

  ConfigManager settings;

  View container;

  ViewPager pager;

  CircleIndicator indicator;

  private ScoreboardPagerAdapter adapter;

  public ScoreboardCardView(Context context) {
    super(context);
  }

  /**
   * adapter is assigned only here, so this method must run before any messages are rendered.
   */
  void setupPager() {
    setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
    adapter = new ScoreboardPagerAdapter(getContext());
    pager.setAdapter(adapter);
    indicator.setViewPager(pager);
  }

  @Override
  public void bindCard(ScoreboardModule item, int position) {
    List<ScoreboardMessage> messages = SocketRegistry.subscribe(item.url, item.data).getMessages(item.data);
    onScoreboardMessages(messages);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Registered only while attached, so a detached card gets no updates and is not kept by the
    // bus.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onScoreboardMessages(List<ScoreboardMessage> msgs) {
    for (ScoreboardMessage m : msgs) {
      adapter.upsertMessage(m);
      // Pages are found by their gameId tag; only a page that exists and is a ScoreboardModuleBase
      // is updated directly.
      View v = pager.findViewWithTag(m.gameId);
      if (v != null) {
        if (v instanceof ScoreboardModuleBase) {
          ((ScoreboardModuleBase) v).setScoreboard(m);
        }
      }
    }
    adapter.notifyDataSetChanged();
    // Example: one game hides the indicator, while two games show it.
    indicator.setVisibility(adapter.getCount() > 1 ? View.VISIBLE : View.GONE);
  }
}
