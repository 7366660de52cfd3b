/*
 * Builds the card that promotes another app, using the other_apps_card layout. init injects the
 * config and the Play Store client. onViewChanged binds the views, makes the container open the
 * selected app and the view-apps button open a front, then starts loadApps. Results come back
 * through onResult, which posts them to the UI thread before the inherited code binds them, and
 * they may arrive before or after bindCard.
 */
package com.alravik.bonnie.card_front.cards;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.models.PlayStoreApp;
import com.alravik.bonnie.playstore.BackgroundPlayStoreClient;
import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.List;

public final class OtherAppsCardItemView extends OtherAppsCardView implements HasViews, OnViewChangedListener {

  /**
   * Makes sure onFinishInflate inflates the layout and starts the fetch only once.
   */
  private boolean alreadyInflated = false;
  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

  public OtherAppsCardItemView(Context context) {
    super(context);
    init();
  }

  public static OtherAppsCardView build(Context context) {
    OtherAppsCardItemView i = new OtherAppsCardItemView(context);
    i.onFinishInflate();
    return i;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated) {
      alreadyInflated = true;
      inflate(getContext(), R.layout.other_apps_card, this);
      onViewChangedNotifier.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init() {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    settings = ThreadedConfigManager.getInstance(getContext());
    // loader is the client whose fetch reports back to this view through onResult.
    loader = BackgroundPlayStoreClient.getInstance(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    nameView = (TextView) hasViews.internalFindViewById(R.id.tv_app_name);
    descriptionView = (TextView) hasViews.internalFindViewById(R.id.tv_app_desc);
    iconView = (ImageView) hasViews.internalFindViewById(R.id.iv_app_icon);
    moreFromView = (TextView) hasViews.internalFindViewById(R.id.tv_more_from);
    container = (LinearLayout) hasViews.internalFindViewById(R.id.other_app_container);
    View viewAppsButton = hasViews.internalFindViewById(R.id.btn_view_apps);

    // A tap anywhere on the container opens the app the card shows.
    if (container != null) {
      container.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          OtherAppsCardItemView.this.openPlayStore();
        }
      });
    }

    if (viewAppsButton != null) {
      viewAppsButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          OtherAppsCardItemView.this.openFront();
        }
      });
    }
    // Fetching starts last, once every field that bindApp touches has been assigned.
    loadApps();
  }

  @Override
  public void onResult(final Exception error, final List<PlayStoreApp> apps){
    // Posts the result to the UI thread with zero delay, since binding sets text and loads images.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run()
      {
        // The qualified super call runs the OtherAppsCardView handler; an unqualified call would
        // re-enter this override.
        OtherAppsCardItemView.super.onResult(error, apps);
      }
    }, 0L);

  }

}
