package com.alravik.bonnie.ratedialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.config.ThreadedConfigManager;
import org.a.a.c.a_2;
import org.a.a.c.c_2;

/**
 * Injected subclass of {@link PreStoreDialog}.
 */
public final class InjectedPreStoreDialog extends PreStoreDialog implements a_2 {
  private View rootView;

  private final c_2 bindingHelper = new c_2();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // appConfig is set before super.onCreate so onCreateDialog can use it. The previous c_2 value
    // is put back after the call.
    c_2 previousBindingHelper = c_2.a(bindingHelper);
    initDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    c_2.a(previousBindingHelper);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T a(int id) {
    // Returns null while no view exists, before onCreateView or after onDestroyView.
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
    // Cleared after the parent's cleanup so later lookups do not reach views that are gone.
    rootView = null;
  }

  private void initDependencies(Bundle savedInstanceState) {
    appConfig = ThreadedConfigManager.getInstance(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    bindingHelper.a(this);
  }

  public static PreStoreDialogBuilder builder() {
    return new PreStoreDialogBuilder();
  }

  public static class PreStoreDialogBuilder extends org.a.a.a.c_2<PreStoreDialogBuilder, PreStoreDialog> {

    @Override
    public PreStoreDialog a() {
      // Always builds the injected subclass so appConfig gets set. The builder's arguments are
      // passed on as the fragment's arguments.
      InjectedPreStoreDialog fragment = new InjectedPreStoreDialog();
      fragment.setArguments(a);
      return fragment;
    }
  }
}
