/*
 * Shows one newsletter signup form in a card and runs the subscribe flow. Once per view, bindCard
 * picks a random newsletter the user has not subscribed to. It then shows the form, keeps the
 * thanks state, or tells the listener there is nothing to show. submitEmail validates the address
 * and passes it to the newsletter manager, with this view as the callback. onResponse and
 * onFailure dismiss the progress dialog, then either save the subscription and show thanks or show
 * an error dialog.
 */
package com.alravik.bonnie.card_front.cards;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.Newsletter;
import com.alravik.bonnie.models.config.modules.NewsletterModule;
import com.alravik.bonnie.models.config.modules.NewsletterResponse;
import com.alravik.bonnie.newsletter.NewsletterCallback;
import com.alravik.bonnie.newsletter.NewsletterManager;
import com.alravik.dolly.Indy500.R;

import java.util.List;
import java.util.Random;
import java.util.Set;

public class NewsletterCardView extends CardBaseItemView<NewsletterModule> implements NewsletterCallback {

  /**
   * These package-private view and service fields are filled by NewsletterCardItemView during init
   * and view binding, so bindCard and the form code assume they are set.
   */
  LinearLayout layout;

  TextView headerView;

  TextView descriptionView;

  TextView thanksView;

  Button submitButton;

  ImageView iconView;

  EditText emailField;

  ConfigManager strings;

  NewsletterManager newsletterManager;

  private MaterialDialog progressDialog;
  /**
   * Chosen once per view and kept across rebinds; stays null while no unsubscribed newsletter
   * exists.
   */
  private Newsletter newsletter = null;
  /**
   * The address sent with the pending request; it is saved with the subscription on success and
   * cleared on failure.
   */
  private String pendingEmail;
  private boolean thanksShown = false;

  private Context context;

  public NewsletterCardView(Context context) {
    super(context);
    this.context = context;
  }

  @Override
  void bindCard(NewsletterModule module, int position) {
    // The dialog is created and a newsletter picked only while none is chosen; if every newsletter
    // is already subscribed, this block runs again on every bind.
    if (newsletter == null) {
      layout.setBackgroundColor(getResources().getColor(android.R.color.white));
      progressDialog = newsletterManager.createSubmitDialog(getContext());
      List<Newsletter> newsletters = module.getNewsletters();
      removeSubscribed(newsletters);
      if (!newsletters.isEmpty()) {
        int size = newsletters.size();
        // Example: three remaining newsletters give nextInt(3), so index 0, 1 or 2, each equally
        // likely.
        int ran = new Random().nextInt(size);
        newsletter = newsletters.get(ran);
      }
    }

    if (thanksShown) {
      showThanks();
    } else if (newsletter != null) {
      showForm();
    } else {
      notifyListener(); // newsletters are all already subscribed
    }
  }

  // remove already-subscribed newsletters
  private void removeSubscribed(List<Newsletter> newsletters) {
    // A null set means nothing is removed. Each subscription removes at most one entry with its id
    // (the stored copy also holds the userEmail, so it never equals the config's).
    Set<Newsletter> subscribed = newsletterManager.getSubscriptions();
    if (subscribed != null) {
      for (Newsletter n : subscribed) {
        for (int index = 0; index < newsletters.size(); index++) {
          if (TextUtils.equals(newsletters.get(index).id, n.id)) {
            newsletters.remove(index);
            break;
          }
        }
      }
    }
  }

  void submitEmail() {
    String email = emailField.getText().toString();
    // Only an address that passes isValidEmail is sent and brings up the progress dialog; any
    // other input shows just the invalid-email dialog.
    if (isValidEmail(email)) {
      newsletterManager.subscribe(newsletter, email, this);
      pendingEmail = email;
      progressDialog.show();
    } else {
      showInvalidEmailDialog();
    }
  }

  private void showForm() {
    String email = newsletterManager.getAccountEmail();
    if (!TextUtils.isEmpty(email)) {
      emailField.setText(email);
    }
    emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the send action is handled: it submits and hides the soft keyboard, while other
        // actions return false and get default handling.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
          submitEmail();
          InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
          handled = true;
        }
        return handled;
      }
    });
    if (!TextUtils.isEmpty(newsletter.header)) {
      headerView.setText(newsletter.header);
    } else {
      headerView.setText(strings.getString(R.string.newsletter_title));
    }

    if (!TextUtils.isEmpty(newsletter.description)) {
      descriptionView.setText(newsletter.description);
    } else {
      descriptionView.setText(strings.getString(R.string.newsletter_description));
    }
    thanksView.setVisibility(GONE);
    layout.setVisibility(VISIBLE);
  }

  private void showInvalidEmailDialog() {
    newsletterManager.createInvalidEmailDialog(getContext()).show();
  }

  private boolean isValidEmail(CharSequence target) {
    return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
  }

  private void showThanks() {
    thanksShown = true;
    if (!TextUtils.isEmpty(newsletter.thanks)) {
      thanksView.setText(newsletter.thanks);
    } else {
      thanksView.setText(strings.getString(R.string.newsletter_thanks));
    }
    thanksView.setVisibility(VISIBLE);
    descriptionView.setVisibility(GONE);
    submitButton.setVisibility(GONE);
    emailField.setVisibility(GONE);
    // The header and layout stay visible; only the input controls are hidden, and the icon
    // switches to the checked state.
    iconView.setImageResource(R.drawable.newsletter_icon_checked);
  }

  @Override
  public void onResponse(NewsletterResponse response) {
    progressDialog.dismiss();
    // Success means a non-null response with error false, and an invalidEmailAddress reason shows
    // the invalid-email dialog; everything else, null included, goes to onFailure.
    if (response != null && !response.error) {
      newsletterManager.saveSubscription(newsletter, pendingEmail);
      showThanks();
    } else if (response != null && response.reason.equals("invalidEmailAddress")) {
      showInvalidEmailDialog();
      pendingEmail = null;
    } else {
      // onFailure is dispatched virtually, so a subclass override runs here instead of the code
      // below.
      onFailure(response);
    }
  }

  @Override
  public void onFailure(NewsletterResponse response) {
    progressDialog.dismiss();
    pendingEmail = null;
    if (response != null && response.error) {
      if (response.reason.equals("invalidEmailAddress")) {
        showInvalidEmailDialog();
      } else {
        newsletterManager.createFailureDialog(getContext()).show();
      }
    } else {
      newsletterManager.createFailureDialog(getContext()).show();
    }
  }
}
