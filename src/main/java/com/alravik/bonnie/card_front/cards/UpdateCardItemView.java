/*
 * Card that appears only when the Play Store reports an update. setupView starts the fetch with
 * this view as callback. onResult keeps the first app returned and notifies the listener on error
 * or when there is no update; otherwise it binds. bindCard does nothing until that app is known,
 * then either notifies the listener or shows the first child with the formatted update message.
 */
package com.alravik.bonnie.card_front.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.PlayStoreApp;
import com.alravik.bonnie.models.config.modules.UpdateModule;
import com.alravik.bonnie.playstore.PlayStoreClient;
import com.alravik.dolly.Indy500.R;

import java.util.List;

public class UpdateCardItemView extends CardBaseItemView<UpdateModule> implements PlayStoreClient.PlayStoreCallback {

  ConfigManager repository;

  PlayStoreClient updateChecker;

  ImageView iconView;

  TextView titleView;

  TextView messageView;

  private PlayStoreApp playStoreApp;

  public UpdateCardItemView(Context context) {
    super(context);
  }

  void setupView() {
    setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
    // The answer arrives later through onResult, not here.
    updateChecker.fetchUpdate(this);
  }

  @SuppressLint("StringFormatInvalid")
  @Override
  public void bindCard(UpdateModule card, int position) {
    // Only binds once the Play Store data has been fetched
    if (playStoreApp != null) {
      if (!playStoreApp.isUpdateTo("4.2.198")) {
        // no update available, hide the card
        notifyListener();
      } else {
        // The first child is made visible only once an update is confirmed.
        getChildAt(0).setVisibility(VISIBLE);

        // The format string takes the app name as its only argument.
        String message =
                String.format(repository.getString(R.string.update_message_format), getResources().getString(R.string.app_name));
        titleView.setText(message);
      }
    }
  }

  @Override
  public void onResult(Exception e, List<PlayStoreApp> apps) {
    if (e != null) {
      // A failed check is treated like no update: the listener is notified.
      Log.e("UpdateCardItemView", "Update check error", e);
      notifyListener();
    } else {
      // Only the first returned app is used.
      playStoreApp = apps.get(0);
      if (!playStoreApp.isUpdateTo("4.2.198")) {
        // no update available, hide the card
        notifyListener();
      } else {
        //only bind the playstore app if we have an update
        bindSafely();
      }
    }
  }
}
