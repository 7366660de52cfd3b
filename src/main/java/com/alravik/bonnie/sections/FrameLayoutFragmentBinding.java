package com.alravik.bonnie.sections;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.banners.SharedBannerManager;
import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;
import com.alravik.dolly.Indy500.R;

/**
 * Binds the toolbar views and reads the single section from the arguments. Build it through
 * builder() so the arguments are set.
 */
public final class FrameLayoutFragmentBinding extends FrameLayoutFragment implements org.a.a.c.a_2, org.a.a.c.b_2 {
  private View rootView;

  private final org.a.a.c.c_2 viewBinder = new org.a.a.c.c_2();

  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    org.a.a.c.c_2 previousHelper = org.a.a.c.c_2.a(viewBinder);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    org.a.a.c.c_2.a(previousHelper);
  }

  @Override
  public <T extends View> T a(int id) {
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if(rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_frame_layout, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    rootView = null;
    toolbar = null;
    statusBarBackground = null;
    // Only these views are bound here, since FrameLayoutFragment has no pager or tabs to clear.
    coordinatorLayout = null;

  }

  private void injectDependencies(Bundle savedInstanceState) {
    org.a.a.c.c_2.a((org.a.a.c.b_2) this);
    // There is no saved-state restore here, so section always comes from the arguments and the
    // builder must supply it.
    readArguments();
    configManager = ThreadedConfigManager.getInstance(getActivity());
    bannerManager = SharedBannerManager.getInstance(getActivity());
    tracker = AsyncAnalyticsTracker.getInstance(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    viewBinder.a((org.a.a.c.a_2) this);
  }

  public static FrameLayoutFragmentBuilder builder() {
    return new FrameLayoutFragmentBuilder();
  }

  @Override
  public void a(org.a.a.c.a_2 finder) {
    toolbar  = (Toolbar) finder.a(com.google.android.gms.R.id.toolbar);
    statusBarBackground =  finder.a(R.id.status_bar_background);
    coordinatorLayout =  finder.a(R.id.coordinator_layout);
    // Views are bound before setupContent, which posts on toolbar.
    setupContent();
  }

  private void readArguments() {
    Bundle args = getArguments();
    if(args != null) {
      // Key must match withSection.
      if(args.containsKey("sectionModel")) {
      section = (SectionModel) (args.getSerializable("sectionModel"));
      }
    }
  }


  public static class FrameLayoutFragmentBuilder extends org.a.a.a.c_2<FrameLayoutFragmentBuilder,FrameLayoutFragment> {

    public FrameLayoutFragment a() {
      // Builds the binding subclass so injection and view binding run.
      FrameLayoutFragment fragment_ = new FrameLayoutFragmentBinding();
      fragment_.setArguments(this.a);
      return fragment_;
    }

    public FrameLayoutFragmentBuilder withSection(SectionModel section) {
      this.a.putSerializable("sectionModel", section);
      return this;
    }
  }
}
