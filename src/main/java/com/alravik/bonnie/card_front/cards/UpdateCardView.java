/*
 * Builds the update card in code. The constructor sets the config and Play Store client and
 * registers with this view's own notifier. build calls onFinishInflate, which inflates update_card
 * once and fires the notifier. onViewChanged binds the icon, title and message views and calls
 * setupView, which starts the update fetch. This class also overrides onResult to move the
 * parent's result handling onto the UI thread.
 */
package com.alravik.bonnie.card_front.cards;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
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

public final class UpdateCardView extends UpdateCardItemView implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  /**
   * Ensures inflation, binding and the fetch happen only on the first onFinishInflate call.
   */
  private boolean initialized = false;

  public UpdateCardView(Context context) {
    super(context);
    // The client must be set before inflation because binding starts the fetch through it.
    setupInjection();
  }

  public static UpdateCardItemView build(Context context) {
    UpdateCardView item = new UpdateCardView(context);
    // Views built in code get no framework onFinishInflate call, so build makes it.
    item.onFinishInflate();
    return item;
  }

  public void onFinishInflate() {
    if (!initialized) {
      initialized = true;
      View.inflate(getContext(), R.layout.update_card, this);
      injector.notifyViewChanged(this);
    }

    super.onFinishInflate();
  }

  private void setupInjection() {
    // Swaps in this view's notifier for the registration, then restores the previous one.
    final OnViewChangedNotifier lastHelper = OnViewChangedNotifier.replaceNotifier(injector);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    repository = ThreadedConfigManager.getInstance(getContext());
    updateChecker = BackgroundPlayStoreClient.getInstance(getContext());
    OnViewChangedNotifier.replaceNotifier(lastHelper);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  @Override
  public void onViewChanged(final HasViews finder) {
    iconView = (ImageView) finder.internalFindViewById(R.id.iv_thumbnail);
    titleView = (TextView) finder.internalFindViewById(R.id.tv_message);
    messageView = (TextView) finder.internalFindViewById(R.id.tv_whats_new);
    // Runs after the three views are bound, so the result handling can use them.
    setupView();
  }

  @Override
  public void onResult(final Exception e, final List<PlayStoreApp> apps) {
    // Deliver the result on the UI thread
    UiThreadExecutor.runTask("", new Runnable() {
      public void run() {
        // Naming the parent explicitly runs its handling, not this override again, which would
        // repost forever.
        UpdateCardView.super.onResult(e, apps);
      }
    }, 0L);
  }
}
