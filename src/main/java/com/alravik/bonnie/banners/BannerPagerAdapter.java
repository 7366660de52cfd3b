/*
 * Keeps an ordered list of banner results and turns each into a page view for a ViewPager. Results
 * are added or replaced by equality and removed in bulk; after notifyDataSetChanged,
 * getItemPosition maps each live view back to its result's index or drops it.
 */
package com.alravik.bonnie.banners;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.models.config.banners.BannerResult;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private BannerActionListener listener;
    private Context context;

    private List<BannerResult> results = new ArrayList<>();

    public BannerPagerAdapter(Context context) {
        this.context = context;
    }

    public void setListener(BannerActionListener listener) {
        this.listener = listener;
    }

    public BannerResult getResult(int position) {
        return results == null ? null : results.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BannerResult result = results.get(position);
        // Each result builds its own view; the tag lets BannerContainer find this page later by
        // result.
        BannerItemView v = result.onCreateView(context, listener);
        v.setTag(result.getTag());
        container.addView(v);
        // The view itself is the page key, which is why isViewFromObject compares by identity.
        return v;
    }

    public void removeResults(List<BannerResult> toRemove) {
        results.removeAll(toRemove);
    }

    @Override
    public int getItemPosition(Object object) {
        BannerItemView view = (BannerItemView) object;
	    int ret = results.indexOf(view.getBannerResult());
        // POSITION_NONE makes the pager destroy the page; an index keeps or moves it.
        return ret == -1 ? POSITION_NONE : ret;
    }

    @Override
    public int getCount() {
        return results == null ? 0 : results.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public List<BannerResult> getResults() {
        return results;
    }

    public void addOrUpdateResult(BannerResult result) {
        // Relies on BannerResult equality: an equal result keeps its position and is swapped for
        // the new instance.
        int index = results.indexOf(result);
        if (index > -1) {
            results.set(index, result);
        } else {
            results.add(result);
        }
    }
}
