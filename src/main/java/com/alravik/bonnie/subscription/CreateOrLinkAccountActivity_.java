/*
 * Activity that binds its web view and progress bar once its layout is in place and then
 * immediately starts the parent's samdroid account-creation flow. onCreate makes this instance's
 * OnViewChangedNotifier current while the parent's onCreate runs, restores the previous notifier,
 * and then sets the layout, which leads to onViewChanged binding the views and calling
 * startSamLogin. The up button closes the screen, and IntentBuilder launches the activity for a
 * result from whichever caller it holds.
 */
package com.alravik.bonnie.subscription;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreateOrLinkAccountActivity_ extends BaseSubscriptionActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in annotationHelper makes the registration in registerHelper land on this
        // instance's notifier, and restoring previousHelper afterwards keeps later registrations
        // off it.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Every setContentView overload passes this activity to annotationHelper once the content
        // exists, so lookups through internalFindViewById(int) can find views only after this call.
        setContentView(R.layout.activity_create_or_link_account);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if an id maps to a different view type, the failure only shows up at the
        // caller's cast.
        return (T) findViewById(id);
    }

    private void registerHelper(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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

    public static CreateOrLinkAccountActivity_.IntentBuilder createIntentBuilder(Context context) {
        return new CreateOrLinkAccountActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews paramViewFinder) {
        // Both ids must exist in the layout, because startSamLogin passes these views on to the
        // web flow without checking them.
        this.webView = ((WebView) paramViewFinder.internalFindViewById(R.id.web_view));
        this.progressBar = ((ProgressBar) paramViewFinder.internalFindViewById(R.id.progress_bar));
        startSamLogin();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The toolbar's home/up item closes the screen instead of using default navigation; every
        // other item falls through to the parent.
        if (item.getItemId() == android.R.id.home) {
            closeScreen();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<CreateOrLinkAccountActivity_.IntentBuilder> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, CreateOrLinkAccountActivity_.class);
        }

        /**
         * Chooses the launcher in a fixed order: support fragment, then platform fragment, then
         * the context as an activity. A plain non-activity context can only start the screen, and
         * no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }
}
