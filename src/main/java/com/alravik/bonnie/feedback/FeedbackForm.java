/*
 * Holds the feedback form: a subject spinner filled from the configured categories, name, email
 * and comment fields, and a help area whose text and button depend on the chosen category. A
 * subclass binds the view fields and appConfig, then calls populateForm. Each field is checked by
 * its own validator, which sets or clears that field's error, and buildModel turns the current
 * input plus device diagnostics into a FeedbackModel. Spinner positions match the order of
 * appConfig.getFeedbackCategories(), and the category lookups depend on that.
 */
package com.alravik.bonnie.feedback;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.FeedbackModel;
import com.alravik.bonnie.models.config.Feedback;
import com.alravik.bonnie.subscription.SubscriptionRegistry;
import com.alravik.bonnie.utils.ApiHeaders;
import com.alravik.bonnie.utils.CustomTabsHelper;
import com.alravik.bonnie.utils.DeviceType;
import com.alravik.bonnie.utils.ServerUrls;
import com.alravik.bonnie.utils.WebViewChecker;
import com.alravik.dolly.Indy500.R;
import com.alravik.samdroid.models.UserData;
import com.alravik.samdroid.models.UserDataBase;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;

public class FeedbackForm extends LinearLayout {
    /**
     * The view fields are assigned by a subclass; every method here assumes they are already
     * bound.
     */
    Spinner subjectSpinner;
    TextView referralText;
    TextView redirectText;
    TextView subjectLabel;
    Button helpButton;
    TextInputLayout nameLayout;
    TextInputLayout emailLayout;
    TextInputLayout commentLayout;
    LinearLayout redirectContainer;
    ServerUrls serviceUrls;

    ConfigManager appConfig;
    private ArrayAdapter<String> subjectAdapter;

    /**
     * Optional previous input; when it is set before populateForm, it fills the form.
     */
    FeedbackModel model;

    /**
     * setLabels runs first, so values from model replace any name or email it prefilled from the
     * subscription data.
     */
    void populateForm() {
        setLabels();
        ArrayList<Feedback.Category> categories = appConfig.getFeedbackCategories();
        ArrayList<String> categoryNames = new ArrayList<>();
        for (Feedback.Category category : categories) {
            categoryNames.add(category.name);
        }
        // Names are added in config order, so adapter position N is category N in appConfig's
        // list.
        subjectAdapter = new ArrayAdapter<>(getContext(),
                R.layout.feedback_spinner_item, categoryNames);
        subjectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subjectSpinner.setAdapter(subjectAdapter);
        emailLayout.setErrorEnabled(true);
        commentLayout.setErrorEnabled(true);

        if (model != null) {
            // getPosition finds the saved category by its name string, not by an id.
            subjectSpinner.setSelection(subjectAdapter.getPosition(model.feedbackCategory));
            nameLayout.getEditText().setText(model.customerName);
            emailLayout.getEditText().setText(model.customerEmail);
            commentLayout.getEditText().setText(model.feedbackBody);
        }
    }

    /**
     * Description and URL are handled separately: a category with a URL but no description shows
     * the help button and hides the redirect text.
     */
    public void onCategorySelected(boolean selected, int position) {
        Feedback.Category currentCategory = appConfig.getFeedbackCategories().get(position);
        if (!TextUtils.isEmpty(currentCategory.description)) {
            redirectContainer.setVisibility(VISIBLE);
            redirectText.setText(currentCategory.description);
        } else {
            redirectContainer.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(currentCategory.url)) {
            helpButton.setVisibility(VISIBLE);
        } else {
            helpButton.setVisibility(GONE);
        }
    }

    /**
     * Requires an Activity context because of the cast; InflatedFeedbackForm.build is called with
     * the activity.
     */
    void openCategoryUrl() {
        Feedback.Category currentCategory = getCurrentCategory();
        CustomTabsHelper.openCustomTab((Activity) getContext(), currentCategory.url);
    }

    public FeedbackForm(Context context) {
        super(context);
    }

    public void setModel(FeedbackModel model) {
        this.model = model;
    }

    /**
     * All three validators are called before combining, so with both a blank name and a bad email
     * each field shows its error; a plain && chain would stop at the first failure.
     */
    public boolean isFormValid() {
        boolean nameValid = validateName();
        boolean emailValid = validateEmail();
        boolean commentValid = validateComment();
        return nameValid && emailValid && commentValid;
    }

    /**
     * Called on every text change, so the name error updates as the user types.
     */
    void onNameChanged() {
        validateName();
    }

    /**
     * The error is cleared first so a corrected field loses its old message; only an exactly empty
     * string fails, so " " passes.
     */
    public boolean validateName() {
        nameLayout.setError("");
        if (nameLayout.getEditText().getText().toString().equals("")) {
            nameLayout.setError(appConfig.getString(R.string.feedback_form_name_blank));
            return false;
        }
        return true;
    }

    void onEmailChanged() {
        validateEmail();
    }

    public boolean validateEmail() {
        emailLayout.setError("");
        // A blank email uses the field's hint text as its error message.
        if (emailLayout.getEditText().getText().toString().equals("")) {
            emailLayout.setError(appConfig.getString(R.string.feedback_form_email));
            return false;
        } else if (!isValidEmail(emailLayout.getEditText().getText().toString())) {
            emailLayout.setError(appConfig.getString(R.string.feedback_form_email_invalid));
            return false;
        }
        return true;
    }

    void onCommentChanged() {
        validateComment();
    }

    /**
     * Same rule as validateName: cleared first, and only an exactly empty comment fails.
     */
    public boolean validateComment() {
        commentLayout.setError("");
        if (commentLayout.getEditText().getText().toString().equals("")) {
            commentLayout.setError(appConfig.getString(R.string.feedback_form_comment_blank));
            return false;
        }
        return true;
    }
    /**
     * Reads the fields as they are now without validating them; callers check isFormValid first.
     */
    public FeedbackModel buildModel(FeedbackType feedbackType) {
        FeedbackModel feedbackModel = new FeedbackModel();
        feedbackModel.appName = ApiHeaders.getAppSlug();
        // The selected item is the category name string from the adapter, and null when nothing is
        // selected.
        feedbackModel.feedbackCategory = (String) subjectSpinner.getSelectedItem();
        feedbackModel.customerName = nameLayout.getEditText().getText().toString();
        feedbackModel.customerEmail = emailLayout.getEditText().getText().toString();
        feedbackModel.feedbackBody = commentLayout.getEditText().getText().toString();
        feedbackModel.diagnosticsInformation = buildDiagnostics(feedbackType);
        return feedbackModel;
    }

    /**
     * Collects app, device, config and WebView details into a JsonObject that is sent nested
     * inside the model.
     */
    private JsonObject buildDiagnostics(FeedbackType feedbackType) {
        JsonObject diagnostics = new JsonObject();
        // name() gives the constant's identifier, e.g. NEUTRAL.
        diagnostics.add("FeedbackType", new JsonPrimitive(feedbackType.name()));
        diagnostics.add("AppVersion", new JsonPrimitive("4.2.198"));
        diagnostics.add("DeviceType", new JsonPrimitive(DeviceType.getDeviceTypeName(getContext())));
        diagnostics.add("Device", new JsonPrimitive(getDeviceName()));
        diagnostics.add("AndroidVersion", new JsonPrimitive(Build.VERSION.RELEASE));
        // Integer type is preserved, not converting to string
        diagnostics.add("AndroidSDKVersion", new JsonPrimitive(Integer.valueOf(Build.VERSION.SDK_INT)));
        diagnostics.add("ConfigVersion", new JsonPrimitive(appConfig.getStoredVersion()));
        diagnostics.add("ConfigLastUpdated", new JsonPrimitive(appConfig.getLastUpdatedText()));
        // Add the webview information
        diagnostics.add("ChromeVersion", new JsonPrimitive(WebViewChecker.getChromeInfo(getContext())));
        diagnostics.add("WebviewVersion", new JsonPrimitive(WebViewChecker.getWebViewInfo(getContext())));
        String affectedPackage = WebViewChecker.findAffectedWebViewPackage(getContext());
        // The WebviewImpactedPackage key is present only when an affected package was found, so
        // the server must allow it to be absent.
        if (affectedPackage != null) {
            diagnostics.add("WebviewImpactedPackage", new JsonPrimitive(affectedPackage));
        }
        return diagnostics;
    }

    /** Returns the consumer friendly device name */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * null or empty gives ""; only the first character is upper-cased, e.g. "maker" gives "Maker".
     */
    public static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    private boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target)
                && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * The selected name is turned back into a position, so if two categories share a name the
     * first one is returned.
     */
    private Feedback.Category getCurrentCategory() {
        int categoryPosition = subjectAdapter.getPosition((String) subjectSpinner.getSelectedItem());
        return appConfig.getFeedbackCategories().get(categoryPosition);
    }

    private void setLabels() {
        subjectLabel.setText(appConfig.getString(R.string.feedback_form_subject));
        helpButton.setText(appConfig.getString(R.string.feedback_form_help));
        nameLayout.setHint(appConfig.getString(R.string.feedback_form_name));
        emailLayout.setHint(appConfig.getString(R.string.feedback_form_email));
        commentLayout.setHint(appConfig.getString(R.string.feedback_form_comment));
        // The form is prefilled only when the latest subscription data is a UserData; otherwise
        // name and email stay empty.
        UserDataBase userData = SubscriptionRegistry.getLatest();
        if (userData instanceof UserData) {
            UserData data = (UserData) userData;
            nameLayout.getEditText().setText(data.response.fullName);
            emailLayout.getEditText().setText(data.response.email);
        }
    }
}
