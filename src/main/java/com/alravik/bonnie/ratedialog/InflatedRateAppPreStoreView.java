/*
 * Binds the rate-app pre-store layout to the fields of RateAppPreStoreView and sets the config.
 * The constructor registers this view with its own notifier. build then inflates the layout and
 * fires that notifier, which calls onViewChanged to look up the views, wire the rate button and
 * run setupViews.
 */
package com.alravik.bonnie.ratedialog;

import android.content.Context;
import android.view.View;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.dolly.Indy500.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Injected subclass of {@link RateAppPreStoreView}.
 */
public final class InflatedRateAppPreStoreView extends RateAppPreStoreView implements HasViews, OnViewChangedListener {
  /**
   * Guards against inflating and binding a second time if onFinishInflate is called again.
   */
  private boolean inflated = false;

  private final OnViewChangedNotifier bindingHelper = new OnViewChangedNotifier();

  public InflatedRateAppPreStoreView(Context context) {
    super(context);
    initDependencies();
  }

  public static RateAppPreStoreView build(Context context) {
    InflatedRateAppPreStoreView view = new InflatedRateAppPreStoreView(context);
    // The view is built in code rather than from XML, so onFinishInflate is called here to trigger
    // inflation and binding.
    view.onFinishInflate();
    return view;
  }

  @Override
  public void onFinishInflate() {
    if (!inflated) {
      inflated = true;
      inflate(getContext(), R.layout.custom_dialog_rate_app, this);
      // Calls onViewChanged on this view, because initDependencies registered it with
      // bindingHelper.
      bindingHelper.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void initDependencies() {
    // Register this view for view-change notifications while its dependencies are set up.
    OnViewChangedNotifier previousBindingHelper = OnViewChangedNotifier.replaceNotifier(bindingHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);

    appConfig = ThreadedConfigManager.getInstance(getContext());

    // Puts back the notifier that was current before, so later registrations elsewhere do not land
    // on this view's notifier.
    OnViewChangedNotifier.replaceNotifier(previousBindingHelper);
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    // Each lookup returns null if the layout has no view with that id.
    ratingBar = finder.internalFindViewById(R.id.rating_bar);
    messageView = finder.internalFindViewById(R.id.tv_rate_app_pre_store_message);
    feedbackHeaderView = finder.internalFindViewById(R.id.tv_rate_app_pre_store_feedback_header);
    feedbackMessageView = finder.internalFindViewById(R.id.tv_rate_app_pre_store_feedback_message);

    rateButton = finder.internalFindViewById(R.id.btn_rate_app);
    if (rateButton != null) {
      rateButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          InflatedRateAppPreStoreView.this.openStore();
        }
      });
    }

    // Runs only after all five view fields are assigned, because setupViews and bindStrings use
    // them.
    this.setupViews();
  }
}
