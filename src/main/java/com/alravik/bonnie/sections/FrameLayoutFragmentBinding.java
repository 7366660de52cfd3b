/*
 * Adds view lookup, argument reading and a builder on top of FrameLayoutFragment. onCreate makes
 * viewBinder the current notifier while dependencies are injected, so this fragment registers
 * itself with it. onViewCreated then notifies it, and onViewChanged looks up the toolbar, status
 * bar background and coordinator layout before calling setupContent. section is read only from the
 * "sectionModel" argument; no state is saved or restored here.
 */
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

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FrameLayoutFragmentBinding extends FrameLayoutFragment implements HasViews, OnViewChangedListener {
  private View rootView;

  private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The old notifier is put back after super.onCreate so only this fragment's registration lands
    // in viewBinder.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewBinder);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if(rootView == null) {
      // fragment_frame_layout is inflated only when the superclass supplies no view.
      rootView = inflater.inflate(R.layout.fragment_frame_layout, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cleared so internalFindViewById returns null afterwards and the destroyed views are not
    // held.
    rootView = null;
    toolbar = null;
    statusBarBackground = null;
    coordinatorLayout = null;

  }

  private void injectDependencies(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    readArguments();
    configManager = ThreadedConfigManager.getInstance(getActivity());
    bannerManager = SharedBannerManager.getInstance_(getActivity());
    tracker = AsyncAnalyticsTracker.getInstance(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Triggers onViewChanged, which binds the views and then runs setupContent.
    viewBinder.notifyViewChanged(this);
  }

  public static FrameLayoutFragmentBuilder builder() {
    return new FrameLayoutFragmentBuilder();
  }

  @Override
  public void onViewChanged(HasViews finder) {
    toolbar  = (Toolbar) finder.internalFindViewById(R.id.toolbar);
    statusBarBackground =  finder.internalFindViewById(R.id.status_bar_background);
    coordinatorLayout =  finder.internalFindViewById(R.id.coordinator_layout);
    // setupContent posts to toolbar, so it must run after toolbar is found.
    setupContent();
  }

  private void readArguments() {
    Bundle args = getArguments();
    if(args != null) {
      // The builder's withSection must be used, because setupContent dereferences section whenever
      // the frame is empty.
      if(args.containsKey("sectionModel")) {
      section = (SectionModel) (args.getSerializable("sectionModel"));
      }
    }
  }


  public static class FrameLayoutFragmentBuilder extends FragmentBuilder<FrameLayoutFragmentBuilder,FrameLayoutFragment> {

    @Override
    public FrameLayoutFragment build() {
      // build returns the binding subclass so its lifecycle hooks run.
      FrameLayoutFragment fragment_ = new FrameLayoutFragmentBinding();
      fragment_.setArguments(this.args);
      return fragment_;
    }

    public FrameLayoutFragmentBuilder withSection(SectionModel section) {
      this.args.putSerializable("sectionModel", section);
      return this;
    }
  }
}
