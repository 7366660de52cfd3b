package com.alravik.bonnie.ratedialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.images.RateAppPreferences;
import org.a.a.c.a_2;
import org.a.a.c.c_2;

/**
 * Injected subclass of {@link RateAppDialog}.
 */
public final class InjectedRateAppDialog extends RateAppDialog implements a_2 {
  private View rootView;

  private final c_2 bindingHelper = new c_2();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Dependencies are set before super.onCreate so they exist when onCreateDialog runs. The value
    // returned by c_2.a is restored afterwards, so the swap lasts only for this call.
    c_2 previousBindingHelper = c_2.a(bindingHelper);
    initDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    c_2.a(previousBindingHelper);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T a(int id) {
    // Returns null before onCreateView and after onDestroyView.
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
    // Cleared after the parent's cleanup so later lookups return null, not views from a destroyed
    // hierarchy.
    rootView = null;
  }

  private void initDependencies(Bundle savedInstanceState) {
    preferences = new RateAppPreferences(getActivity());
    appConfig = ThreadedConfigManager.getInstance(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    bindingHelper.a(this);
  }

  public static RateAppDialogBuilder builder() {
    return new RateAppDialogBuilder();
  }

  public static class RateAppDialogBuilder extends org.a.a.a.c_2<RateAppDialogBuilder, RateAppDialog> {

    @Override
    public RateAppDialog a() {
      InjectedRateAppDialog fragment = new InjectedRateAppDialog();
      fragment.setArguments(a);
      return fragment;
    }
  }
}
