/*
 * Builds a FeedbackForm in code and wires it up. build() calls the constructor, whose init
 * registers the form as a listener on its own notifier and loads appConfig and serviceUrls. It
 * then calls onFinishInflate, which inflates the layout into the form and fires the notifier. That
 * call reaches onViewChanged, which binds each view field, attaches the listeners and finally
 * calls populateForm. This order matters because populateForm needs both appConfig and the bound
 * views.
 */
package com.alravik.bonnie.feedback;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.utils.AppServerUrls;
import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InflatedFeedbackForm extends FeedbackForm implements HasViews, OnViewChangedListener {
    /**
     * Guards against inflating the layout twice if onFinishInflate is called again.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public static FeedbackForm build(Context context) {
        InflatedFeedbackForm feedbackForm;
        feedbackForm = new InflatedFeedbackForm(context);
        // The form is created in code rather than from XML, so the framework never calls
        // onFinishInflate and it is called here instead.
        feedbackForm.onFinishInflate();
        return feedbackForm;
    }

    public InflatedFeedbackForm(Context context) {
        super(context);
        init();
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // Attaches the layout's children directly to this LinearLayout.
            inflate(getContext(), R.layout.custom_dialog_feedback, this);
            // Reaches onViewChanged because init registered this form on this same notifier.
            onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init() {
        // The form's notifier is made current so the registration below lands on it, then the
        // previous one is restored so other components are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        serviceUrls = AppServerUrls.getInstance(getContext());
        // Set in the constructor, so appConfig exists before onFinishInflate leads to
        // populateForm.
        appConfig = ThreadedConfigManager.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches this form's own inflated children.
        return findViewById(id);
    }

    // Binds the inflated views and their listeners, then fills the form.
    @Override
    public void onViewChanged(HasViews hasViews) {
        subjectSpinner = (Spinner) hasViews.internalFindViewById(R.id.feedback_subject_spinner);
        referralText = (TextView) hasViews.internalFindViewById(R.id.rating_referral_text_view);
        redirectText = (TextView) hasViews.internalFindViewById(R.id.redirect_text_view);
        subjectLabel = (TextView) hasViews.internalFindViewById(R.id.feedback_subject_tv);
        helpButton = (Button) hasViews.internalFindViewById(R.id.redirect_button);
        nameLayout = (TextInputLayout) hasViews.internalFindViewById(R.id.name_wrapper);
        emailLayout = (TextInputLayout) hasViews.internalFindViewById(R.id.email_wrapper);
        commentLayout = (TextInputLayout) hasViews.internalFindViewById(R.id.comment_wrapper);
        redirectContainer = (LinearLayout) hasViews.internalFindViewById(R.id.redirect_wrapper);
        // Each listener is attached only when the layout contains that view.
        if (helpButton != null) {
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InflatedFeedbackForm.this.openCategoryUrl();
                }
            });
        }
        if (subjectSpinner != null) {
            // Selection drives onCategorySelected, which shows or hides the redirect text and help
            // button for the chosen category.
            subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    InflatedFeedbackForm.this.onCategorySelected(false, -1);
                }

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    InflatedFeedbackForm.this.onCategorySelected(true, position);
                }
            });
        }
        // The edit texts are found by their own ids, apart from their wrapper layouts.
        TextView nameField = (TextView) hasViews.internalFindViewById(R.id.et_name);
        if (nameField != null) {
            // Watchers are attached before populateForm, so prefilled name, email or comment text
            // is validated at once when it is set.
            nameField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    InflatedFeedbackForm.this.onNameChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });
        }
        TextView emailField = (TextView) hasViews.internalFindViewById(R.id.et_email);
        if (emailField != null) {
            emailField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    InflatedFeedbackForm.this.onEmailChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });
        }
        TextView commentField = (TextView) hasViews.internalFindViewById(R.id.et_comment);
        if (commentField != null) {
            commentField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    InflatedFeedbackForm.this.onCommentChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });
        }
        // Runs last because it dereferences every bound view field.
        populateForm();
    }
}
