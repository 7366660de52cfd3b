/*
 * Supplies PreStoreDialog with its config and tracks the fragment's root view. onCreate sets
 * appConfig while this fragment's notifier is current, then restores the previous one. The root
 * view is kept from onCreateView until onDestroyView, so view lookups work only while a view
 * exists. The nested builder is the way to get an instance with its arguments set.
 */
package com.alravik.bonnie.ratedialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.config.ThreadedConfigManager;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Injected subclass of {@link PreStoreDialog}.
 */
public final class InjectedPreStoreDialog extends PreStoreDialog implements HasViews {
  /**
   * Non-null only between onCreateView and onDestroyView. internalFindViewById returns null
   * outside that window.
   */
  private View rootView;

  private final OnViewChangedNotifier bindingHelper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // appConfig is set before super.onCreate so onCreateDialog can use it. The previous notifier
    // is put back after the call.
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
    // Dropped so a destroyed view hierarchy is neither searched nor kept alive.
    rootView = null;
  }

  private void initDependencies(Bundle savedInstanceState) {
    // The activity is attached by the time onCreate runs, so getActivity is non-null here.
    appConfig = ThreadedConfigManager.getInstance(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires after the view exists, so any listener on this notifier can look views up through
    // internalFindViewById.
    bindingHelper.notifyViewChanged(this);
  }

  public static PreStoreDialogBuilder builder() {
    return new PreStoreDialogBuilder();
  }

  public static class PreStoreDialogBuilder extends org.androidannotations.api.builder.FragmentBuilder<PreStoreDialogBuilder, PreStoreDialog> {

    @Override
    public PreStoreDialog build() {
      InjectedPreStoreDialog fragment = new InjectedPreStoreDialog();
      // Copies the arguments gathered by FragmentBuilder onto the new fragment.
      fragment.setArguments(args);
      return fragment;
    }
  }
}
