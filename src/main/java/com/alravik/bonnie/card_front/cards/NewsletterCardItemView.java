/*
 * Builds the newsletter signup card from the newsletter_card layout. init injects the config
 * manager and the newsletter manager. After build forces inflation, onViewChanged binds the form
 * views and routes the submit button to submitEmail. The subscription callbacks are re-posted to
 * the UI thread before the inherited handling runs, so dismissing the dialog and changing views
 * always happen on that thread.
 */
package com.alravik.bonnie.card_front.cards;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.models.config.modules.NewsletterResponse;
import com.alravik.bonnie.newsletter.SharedNewsletterManager;
import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsletterCardItemView extends NewsletterCardView implements HasViews, OnViewChangedListener {

  /**
   * Stops the layout from being inflated and the views notified twice if onFinishInflate is called
   * again.
   */
  private boolean alreadyInflated = false;
  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

  public NewsletterCardItemView(Context context) {
    super(context);
    init();
  }

  public static NewsletterCardView build(Context context) {
    NewsletterCardItemView i = new NewsletterCardItemView(context);
    i.onFinishInflate();
    return i;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated) {
      alreadyInflated = true;
      inflate(getContext(), R.layout.newsletter_card, this);
      onViewChangedNotifier.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init() {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The config manager goes into the field named strings, which supplies the fallback header,
    // description and thanks texts.
    strings = ThreadedConfigManager.getInstance(getContext());
    newsletterManager = SharedNewsletterManager.getInstance(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    layout = (LinearLayout) hasViews.internalFindViewById(R.id.newsletter_card_layout);
    headerView = (TextView) hasViews.internalFindViewById(R.id.tv_newsletter_header);
    descriptionView = (TextView) hasViews.internalFindViewById(R.id.tv_newsletter_desc);
    thanksView = (TextView) hasViews.internalFindViewById(R.id.tv_newsletter_thanks);
    submitButton = (Button) hasViews.internalFindViewById(R.id.btn_newsletter_submit);
    iconView = (ImageView) hasViews.internalFindViewById(R.id.iv_newsletter_icon);
    emailField = (EditText) hasViews.internalFindViewById(R.id.et_newsletter_email);

    // Without a submit button, the form can still be sent through the keyboard's send action that
    // showForm installs.
    if (submitButton != null) {
      submitButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          NewsletterCardItemView.this.submitEmail();
        }
      });
    }
  }

  @Override
  public void onResponse(final NewsletterResponse response) {
    // Queues the inherited handler on the UI thread with zero delay, so the response is handled
    // there whichever thread delivered it.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override public void run() {
        // The qualified super call reaches the NewsletterCardView code; an unqualified call would
        // land in this override and post again forever.
        NewsletterCardItemView.super.onResponse(response);
      }
    }, 0L);
  }

  @Override
  public void onFailure(final NewsletterResponse response) {
    // Failures are posted to the UI thread the same way; the inherited onResponse may itself call
    // onFailure, which then posts once more.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override public void run() {
        NewsletterCardItemView.super.onFailure(response);
      }
    }, 0L);
  }
}
