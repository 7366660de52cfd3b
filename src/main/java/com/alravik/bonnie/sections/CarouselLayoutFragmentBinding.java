/*
 * Adds view lookup, argument reading, state saving and a builder on top of CarouselLayoutFragment.
 * onCreate makes viewBinder the current notifier while dependencies are injected, so this fragment
 * registers itself with it. After the view is created, onViewCreated notifies it, and
 * onViewChanged looks up the toolbar, tabs and pager and then calls setupContent. sections and
 * position come from the arguments set by the builder and are replaced by saved state when there
 * is any. onDestroyView clears each view field set in onViewChanged, and the base class's null
 * checks depend on that.
 */
package com.alravik.bonnie.sections;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.banners.SharedBannerManager;
import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;
import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.ArrayList;

public final class CarouselLayoutFragmentBinding extends CarouselLayoutFragment implements HasViews, OnViewChangedListener {
  private View rootView;

  private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The previous notifier is put back after super.onCreate, so the registration in
    // injectDependencies lands only in viewBinder.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewBinder);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null once the view is destroyed, since rootView is cleared then.
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if(rootView == null) {
      // The superclass may supply its own view; fragment_carousel_layout is inflated only when it
      // does not.
      rootView = inflater.inflate(R.layout.fragment_carousel_layout, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    rootView = null;
    toolbar = null;
    statusBarBackground = null;
    coordinatorLayout = null;
    tabLayout = null;
    viewPager = null;

  }

  private void injectDependencies(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    readArguments();
    configManager = ThreadedConfigManager.getInstance(getActivity());
    bannerManager = SharedBannerManager.getInstance_(getActivity());
    tracker = AsyncAnalyticsTracker.getInstance(getActivity());
    // Runs after readArguments, so after recreation saved values override the builder's arguments.
    restoreState(savedInstanceState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // This notification binds the views and runs setupContent once the view exists.
    viewBinder.notifyViewChanged(this);
  }

  public static CarouselLayoutFragmentBuilder builder() {
    return new CarouselLayoutFragmentBuilder();
  }

  @Override
  public void onViewChanged(HasViews finder) {
    toolbar  = (Toolbar) finder.internalFindViewById(R.id.toolbar);
    statusBarBackground =  finder.internalFindViewById(R.id.status_bar_background);
    coordinatorLayout =  finder.internalFindViewById(R.id.coordinator_layout);
    tabLayout =  (TabLayout) finder.internalFindViewById(R.id.tabs);
    viewPager =  (ViewPager) finder.internalFindViewById(R.id.view_pager);
    // setupContent uses the views found above, so it must run after them.
    setupContent();
  }

  private void readArguments() {
    Bundle args = getArguments();
    if(args != null) {
      if(args.containsKey("sectionModels")) {
      sections = (ArrayList<SectionModel>) (args.getSerializable("sectionModels"));
      }
      if(args.containsKey("carouselPos")) {
      position = args.getInt("carouselPos");
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // super runs first so position has been refreshed from the pager before it is written.
    super.onSaveInstanceState(outState);
    outState.putSerializable("sectionModels", sections);
    outState.putInt("carouselPos", position);
  }

  private void restoreState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      sections = (ArrayList<SectionModel>) (savedInstanceState.getSerializable("sectionModels"));
      // If the saved bundle lacks this key, getInt yields 0.
      position = savedInstanceState.getInt("carouselPos");
    }
  }


  public static class CarouselLayoutFragmentBuilder extends FragmentBuilder<CarouselLayoutFragmentBuilder,CarouselLayoutFragment> {

    @Override
    public CarouselLayoutFragment build() {
      // The builder hands out the binding subclass so view lookup and argument reading take
      // effect.
      CarouselLayoutFragment fragment_ = new CarouselLayoutFragmentBinding();
      fragment_.setArguments(this.args);
      return fragment_;
    }

    public CarouselLayoutFragmentBuilder withSections(ArrayList<SectionModel> sections) {
      this.args.putSerializable("sectionModels", sections);
      return this;
    }
    public CarouselLayoutFragmentBuilder withCarouselPosition(int position) {
      this.args.putInt("carouselPos", position);
      return this;
    }
  }
}
