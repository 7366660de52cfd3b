/*
 * Supplies RateAppDialog with its preferences and config and tracks the fragment's root view.
 * onCreate sets both fields while this fragment's notifier is current, then restores the previous
 * one. The root view is kept from onCreateView until onDestroyView, so view lookups return null at
 * other times. The nested builder creates the fragment and attaches the arguments it has
 * collected.
 */
package com.alravik.bonnie.ratedialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.images.RateAppPreferences;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Injected subclass of {@link RateAppDialog}.
 */
public final class InjectedRateAppDialog extends RateAppDialog implements HasViews {
  /**
   * Set in onCreateView and cleared in onDestroyView. While it is null, lookups return null
   * instead of failing.
   */
  private View rootView;

  private final OnViewChangedNotifier bindingHelper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Dependencies are set before super.onCreate so they exist when onCreateDialog runs. The value
    // returned by OnViewChangedNotifier.replaceNotifier is restored afterwards, so the swap lasts only for this call.
    OnViewChangedNotifier previousBindingHelper = OnViewChangedNotifier.replaceNotifier(bindingHelper);
    initDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousBindingHelper);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    rootView = null;
  }

  private void initDependencies(Bundle savedInstanceState) {
    // getActivity is valid here because this runs from onCreate, after the fragment is attached.
    preferences = new RateAppPreferences(getActivity());
    appConfig = ThreadedConfigManager.getInstance(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Notifies after the view is created, so lookups through internalFindViewById can find views.
    bindingHelper.notifyViewChanged(this);
  }

  public static RateAppDialogBuilder builder() {
    return new RateAppDialogBuilder();
  }

  public static class RateAppDialogBuilder extends org.androidannotations.api.builder.FragmentBuilder<RateAppDialogBuilder, RateAppDialog> {

    @Override
    public RateAppDialog build() {
      InjectedRateAppDialog fragment = new InjectedRateAppDialog();
      // Passes the FragmentBuilder's collected arguments to the fragment.
      fragment.setArguments(args);
      return fragment;
    }
  }
}
