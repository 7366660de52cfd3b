/*
 * Activity on top of NewsletterBaseActivity that gets its configuration, email and views through
 * the AndroidAnnotations notifier. onCreate first reads the configuration and the email extra,
 * then sets the layout. Each setContentView call notifies annotationHelper, which calls
 * onViewChanged; that binds the web view, progress bar and frame and then starts setupAccount.
 * Callers open it through IntentBuilder and pass the address as the email extra.
 */
package com.alravik.bonnie.newsletter;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.builder.PostActivityStarter;

public final class NewsletterCreateAccountActivity_
    extends NewsletterBaseActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * Its only listener is this activity, registered while it is installed as the current notifier
     * in onCreate.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier annotationHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initialize runs before super.onCreate, so appConfig and email are already set when
        // the base class starts. The previous helper is restored afterwards.
        org.androidannotations.api.view.OnViewChangedNotifier oldHelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(annotationHelper);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(oldHelper);
        // Setting the layout fires onViewChanged, so the account flow starts as part of onCreate.
        setContentView(R.layout.activity_create_or_link_account);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews viewFinder) {
        // All three views are looked up in the inflated layout first, because setupAccount, called
        // last, uses them.
        webView = ((WebView) viewFinder.internalFindViewById(R.id.web_view));
        progressBar = ((ProgressBar) viewFinder.internalFindViewById(R.id.progress_bar));
        webViewFrame = ((FrameLayout) viewFinder.internalFindViewById(R.id.web_view_frame));
        setupAccount();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so the caller's expected type must match the view with that id,
        // or the error shows up where the result is used.
        return ((T) findViewById(id));
    }

    private void initialize(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        appConfig = ThreadedConfigManager.getInstance(this);
        readEmailExtra();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The action bar's up button closes the screen instead of using the default navigation;
        // other items go to the base class.
        if (item.getItemId() == android.R.id.home) {
            closeScreen();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Leaves email unchanged when the intent has no extras or no email key, so it can stay null.
     */
    private void readEmailExtra() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("email")) {
                email = extras_.getString("email");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replaced intent rereads the email extra, but an account flow already started keeps the
        // address it was given.
        super.setIntent(newIntent);
        readEmailExtra();
    }

    public static IntentBuilder newIntentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    /**
     * Fluent builder for intents that open this activity; the start target depends on which of the
     * support fragment, fragment or context is set.
     */
    public static class IntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<NewsletterCreateAccountActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, NewsletterCreateAccountActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order is support fragment, then framework fragment, then an activity context;
            // any other context starts the activity with no result, so requestCode goes unused.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
