/*
 * Shows one app from a fetched list, with its name, description and icon, plus a button that leads
 * to a front section. bindApp reads the item field and the fetched apps and draws only when both
 * are non-null; both bindCard and onResult call it. A failed fetch calls notifyListener instead.
 */
package com.alravik.bonnie.card_front.cards;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.drawer.DrawerSectionCallbacks;
import com.alravik.bonnie.models.PlayStoreApp;
import com.alravik.bonnie.models.config.modules.OtherAppsModule;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.otherapps.OtherAppsHelper;
import com.alravik.bonnie.playstore.PlayStoreClient;
import com.alravik.bonnie.playstore.PlayStoreClient.PlayStoreCallback;
import com.alravik.dolly.Indy500.R;

import java.util.List;

public class OtherAppsCardView extends CardBaseItemView<OtherAppsModule> implements PlayStoreCallback {

  ConfigManager settings;
  PlayStoreClient loader;

  TextView nameView;

  TextView descriptionView;

  ImageView iconView;

  TextView moreFromView;

  LinearLayout container;

  /**
   * Set by bindApp; openPlayStore uses its packageId.
   */
  private PlayStoreApp selectedApp;
  private List<PlayStoreApp> apps;

  public OtherAppsCardView(Context context) {
    super(context);
  }

  void openPlayStore() {
    OtherAppsHelper.openOrInstallApp(getContext(), selectedApp.packageId);
  }

  void loadApps() {
    loader.fetchPlayStoreApps(this);
  }

  @Override
  public void bindCard(OtherAppsModule item, int position) {
    bindApp();
  }

  private void bindApp() {
    if (item != null && apps != null) {
      // Each bind picks again, so a rebound card may show a different app; item.promoted is passed
      // to the picker.
      selectedApp = OtherAppsHelper.pickRandomApp(apps, item.promoted);
      container.setVisibility(VISIBLE);
      moreFromView.setText(getContext().getString(R.string.more_from, settings.getSite()));
      nameView.setText(selectedApp.getDisplayName());
      descriptionView.setText(selectedApp.getDescription());
      // Clearing the image first keeps a recycled view from showing the previous icon while Glide
      // loads the new one.
      iconView.setImageResource(0);
      // Glide.with refuses to start a load for a destroyed activity, so that case is skipped.
      if (!isActivityDestroyed()) {
        Glide.with(getContext())
            .load(selectedApp.icon)
            .into(iconView);
      }
    }
  }

  void openFront() {
    SectionModel front = ConfigManager.findSectionByUuid(settings.getSections(), item.frontUuid);
    // Navigation needs the context to implement DrawerSectionCallbacks; an unknown front UUID is
    // logged to Crashlytics instead of being thrown.
    if (getContext() instanceof DrawerSectionCallbacks) {
      DrawerSectionCallbacks callbacks = (DrawerSectionCallbacks) getContext();
      if (front != null) {
        callbacks.onSectionClicked(front);
      } else {
        Crashlytics.logException(new IllegalArgumentException("Unable to find front with UUID " + item.frontUuid + " wanted by the Other Apps module"));
      }
    }
  }

  @Override
  public void onResult(Exception error, List<PlayStoreApp> apps) {
    // An error is logged and the listener notified; the previous apps list is kept.
    if (error != null) {
      Log.e("OtherAppsCardItemView", "Other apps module error", error);
      notifyListener();
    } else {
      this.apps = apps;
      bindApp();
    }
  }
}
