/*
 * Feeds a ViewPager with one freshly built ScoreboardModuleView per ScoreboardMessage, in the
 * order the messages were first added. The page view itself serves as the key object, so
 * isViewFromObject compares by identity. upsertMessage and getItemPosition both rely on
 * ScoreboardMessage.equals to match an incoming or displayed message to one in the list.
 */
package com.alravik.bonnie.card_front.scoreboard;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.models.scoreboard.ScoreboardMessage;

import java.util.ArrayList;
import java.util.List;

public class ScoreboardPagerAdapter extends PagerAdapter {
    private List<ScoreboardMessage> messages = new ArrayList<>();
    private Context context;

    public ScoreboardPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ScoreboardMessage message = messages.get(position);
        ScoreboardModuleBase view = ScoreboardModuleView.build(context);
        view.setScoreboard(message);
        view.setTag(message.gameId);
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        ScoreboardModuleBase view = (ScoreboardModuleBase) object;
        // A page whose message still matches an entry keeps that entry's index. For example, with
        // [A, B], a page showing B reports 1. A message no longer in the list gives POSITION_NONE,
        // so the pager removes that page.
        int index = messages.indexOf(view.getScoreboard());
        return index == -1 ? PagerAdapter.POSITION_NONE : index;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Replaces the entry in place when an equal message exists and appends otherwise. For example,
     * with [A, B], an update equal to B lands at index 1 and the size stays 2. As usual for
     * PagerAdapter, the pager sees the change only after notifyDataSetChanged.
     */
    public void upsertMessage(ScoreboardMessage message) {
        int index = messages.indexOf(message);
        if (index > -1) {
            messages.set(index, message);
        } else {
            messages.add(message);
        }
    }
}
