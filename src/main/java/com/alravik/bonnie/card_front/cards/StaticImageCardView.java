/*
 * Builds the static image card in code. The constructor only registers with this view's own
 * notifier, because the card needs no services. build calls onFinishInflate, which inflates
 * static_image_item once and fires the notifier. onViewChanged binds the image view that bindCard
 * loads into.
 */
package com.alravik.bonnie.card_front.cards;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StaticImageCardView extends StaticImageItemView
        implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  /**
   * Ensures inflation and binding happen only on the first onFinishInflate call.
   */
  private boolean initialized = false;

  public StaticImageCardView(Context context) {
    super(context);
    setupInjection();
  }

  public static StaticImageItemView build(Context context) {
    StaticImageCardView item = new StaticImageCardView(context);
    // Views built in code get no framework onFinishInflate call, so build makes it.
    item.onFinishInflate();
    return item;
  }

  public void onFinishInflate() {
    if (!initialized) {
      initialized = true;
      View.inflate(getContext(), R.layout.static_image_item, this);
      injector.notifyViewChanged(this);
    }

    super.onFinishInflate();
  }

  private void setupInjection() {
    // Swaps in this view's notifier for the registration, then restores the previous one.
    final OnViewChangedNotifier lastHelper = OnViewChangedNotifier.replaceNotifier(injector);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(lastHelper);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    // bindCard loads into this view, so it must be bound before any bind.
    imageView = (ImageView) finder.internalFindViewById(R.id.static_image);
  }
}
