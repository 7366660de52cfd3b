/*
 * Supplies one page fragment per section to a ViewPager, titles each page by the section's name,
 * and gives each card page the refresh listener passed at construction. The listener is held
 * weakly, so the adapter does not keep it alive, and once it is collected card pages receive null.
 * The section list is stored as passed, not copied, and getCount reads its size on each call.
 */
package com.alravik.bonnie.sections;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.alravik.bonnie.card_front.CardFrontFragment;
import com.alravik.bonnie.card_front.FragmentSelectionListener;
import com.alravik.bonnie.models.config.sections.SectionModel;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Pager Adapter class for sections
 */
public class SectionPagerAdapter extends FragmentStatePagerAdapter {

    private final List<SectionModel> sections;
    private WeakReference<FragmentSelectionListener> frontListenerRef;

    public SectionPagerAdapter(FragmentManager fm, List<SectionModel> sections, FragmentSelectionListener listener) {
        super(fm);
        this.sections = sections;
        this.frontListenerRef = new WeakReference<>(listener);
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base adapter returns a fragment it already holds for the page or builds one through
        // getItem; the listener is set either way, so restored pages are wired too.
        Object item = super.instantiateItem(container, position);
        if (item instanceof CardFrontFragment) {
            ((CardFrontFragment)item).setRefreshListener(frontListenerRef.get());
        }
        return item;
    }

    @Override
    public Fragment getItem(int position) {
        SectionModel section = sections.get(position);
        Fragment fragment = section.getFrontFragment();
        if (fragment == null) {
            // A section without a front fragment is rejected here instead of handing the pager a
            // null page.
            throw new IllegalArgumentException("SectionModel (" + section.sectionType + ") returned a null front fragment");
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        SectionModel section = sections.get(position);
        // Used as the tab label when a TabLayout is set up with this pager.
        return section.name;
    }
}
