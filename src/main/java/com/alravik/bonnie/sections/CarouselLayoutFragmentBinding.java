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

import java.util.ArrayList;

/**
 * Adds view binding, argument reading and state restore to CarouselLayoutFragment. Create it
 * through builder() so the arguments are set.
 */
public final class CarouselLayoutFragmentBinding extends CarouselLayoutFragment implements org.a.a.c.a_2, org.a.a.c.b_2 {
  private View rootView;

  private final org.a.a.c.c_2 viewBinder = new org.a.a.c.c_2();

  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The value returned here is handed back after super.onCreate, so the swap covers only
    // injection and the superclass onCreate.
    org.a.a.c.c_2 previousHelper = org.a.a.c.c_2.a(viewBinder);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.a.a.c.c_2.a(previousHelper);
  }

  @Override
  public <T extends View> T a(int id) {
    // Null before onCreateView and after onDestroyView.
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if(rootView == null) {
      // Falls back to the carousel layout when the superclass supplies no view.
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
    // The base class tests viewPager and tabLayout for null to tell whether a view exists.
    // Clearing them here keeps those tests true.
    viewPager = null;

  }

  private void injectDependencies(Bundle savedInstanceState) {
    org.a.a.c.c_2.a((org.a.a.c.b_2) this);
    readArguments();
    configManager = ThreadedConfigManager.getInstance(getActivity());
    bannerManager = SharedBannerManager.getInstance(getActivity());
    tracker = AsyncAnalyticsTracker.getInstance(getActivity());
    // Runs after readArguments, so saved sections and position override the arguments.
    restoreState(savedInstanceState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewBinder.a((org.a.a.c.a_2) this);
  }

  public static CarouselLayoutFragmentBuilder builder() {
    return new CarouselLayoutFragmentBuilder();
  }

  @Override
  public void a(org.a.a.c.a_2 finder) {
    toolbar  = (Toolbar) finder.a(com.google.android.gms.R.id.toolbar);
    statusBarBackground =  finder.a(R.id.status_bar_background);
    coordinatorLayout =  finder.a(R.id.coordinator_layout);
    tabLayout =  (TabLayout) finder.a(R.id.tabs);
    viewPager =  (ViewPager) finder.a(R.id.view_pager);
    // Views are bound first because setupContent uses viewPager and tabLayout without null checks.
    setupContent();
  }

  private void readArguments() {
    Bundle args = getArguments();
    if(args != null) {
      // Keys must match the builder and onSaveInstanceState.
      if(args.containsKey("sectionModels")) {
      sections = (ArrayList<SectionModel>) (args.getSerializable("sectionModels"));
      }
      if(args.containsKey("carouselPos")) {
      position = (int) (args.getInt("carouselPos"));
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Super runs first because it copies the pager's current page into position before it is
    // written out.
    super.onSaveInstanceState(outState);
    outState.putSerializable("sectionModels", sections);
    outState.putInt("carouselPos", position);
  }

  private void restoreState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      sections = (ArrayList<SectionModel>) (savedInstanceState.getSerializable("sectionModels"));
      position = (int) (savedInstanceState.getInt("carouselPos"));
    }
  }


  public static class CarouselLayoutFragmentBuilder extends org.a.a.a.c_2<CarouselLayoutFragmentBuilder,CarouselLayoutFragment> {

    public CarouselLayoutFragment a() {
      CarouselLayoutFragment fragment_ = new CarouselLayoutFragmentBinding();
      fragment_.setArguments(this.a);
      return fragment_;
    }

    public CarouselLayoutFragmentBuilder withSections(ArrayList<SectionModel> sections) {
      this.a.putSerializable("sectionModels", sections);
      return this;
    }
    public CarouselLayoutFragmentBuilder withCarouselPosition(int position) {
      this.a.putInt("carouselPos", position);
      return this;
    }
  }
}
