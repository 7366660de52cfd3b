package com.alravik.bonnie.otherapps;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alravik.dolly.Indy500.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of {@link OtherAppView} that inflates its layout and binds its views.
 */
public final class InflatedOtherAppView
  extends OtherAppView
  implements HasViews,
    OnViewChangedListener {

  private final OnViewChangedNotifier bindingHelper = new OnViewChangedNotifier();

  /**
   * Guards against inflating twice. build calls onFinishInflate itself, and any later call must
   * not add a second copy of the layout.
   */
  private boolean initialized = false;

  /**
   * Do not call the constructor directly. Please use {@link InflatedOtherAppView#build(Context)}
   * instead.
   */
  public InflatedOtherAppView(Context context) {
    super(context);
    inject();
  }

  /**
   * This static method builds a new instance of {@link InflatedOtherAppView} for you to use.
   *
   * @param context the context the view will be running in. Usually this is the Activity.
   * @return the instance of {@link InflatedOtherAppView} built by this method.
   */
  public static OtherAppView build(Context context) {
    InflatedOtherAppView instance = new InflatedOtherAppView(context);
    // The framework does not call onFinishInflate for views created in code, so build triggers
    // inflation and view binding here.
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    // Inflates the layout into this view only once.
    if (!initialized) {
      initialized = true;
      inflate(getContext(), R.layout.other_app, this);
      // Binds the inflated child views.
      bindingHelper.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  // Registers this view to receive view-change notifications.
  private void inject() {
    // Makes this instance's notifier current so that the registration is recorded in
    // bindingHelper. The previous notifier is then restored so that any enclosing injection keeps
    // its own.
    OnViewChangedNotifier previousBindingHelper = OnViewChangedNotifier.replaceNotifier(bindingHelper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousBindingHelper);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    // Lookups return null for ids missing from the layout, so click listeners are attached only
    // when the view exists. Both the container and the button open the app or install it.
    titleView = (TextView) finder.internalFindViewById(R.id.tv_app_name);
    descriptionView = (TextView) finder.internalFindViewById(R.id.tv_app_desc);
    iconView = (ImageView) finder.internalFindViewById(R.id.iv_app_icon);
    installButton = (Button) finder.internalFindViewById(R.id.btn_install);
    View containerView = finder.internalFindViewById(R.id.other_app_container);
    if (containerView != null) {
      containerView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          launchApp();
        }
      });
    }
    if (installButton != null) {
      installButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          launchApp();
        }
      });
    }
  }
}
