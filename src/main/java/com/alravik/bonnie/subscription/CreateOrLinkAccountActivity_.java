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

import org.a.a.a.e_2;

/**
 * Activity that looks up web_view and progress_bar after a layout is set, then starts the account
 * flow it inherits from BaseSubscriptionActivity.
 */
public final class CreateOrLinkAccountActivity_ extends BaseSubscriptionActivity
        implements org.a.a.c.a_2, org.a.a.c.b_2 {

    private final org.a.a.c.c_2 annotationHelper = new org.a.a.c.c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The helper returned here is put back right after super.onCreate, so annotationHelper is
        // the current one only while the superclass initialises.
        org.a.a.c.c_2 previousHelper$_ = org.a.a.c.c_2.a(annotationHelper);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.a.c.c_2.a(previousHelper$_);
        // Every setContentView overload passes this activity to annotationHelper once the content
        // exists, so lookups through a(int) can find views only after this call.
        setContentView(R.layout.activity_create_or_link_account);
    }

    @Override
    public <T extends View> T a(int id) {
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) findViewById(id);
    }

    private void registerHelper(Bundle savedInstanceState) {
        org.a.a.c.c_2.a((org.a.a.c.b_2) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationHelper.a((org.a.a.c.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.a((org.a.a.c.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.a((org.a.a.c.a_2) this);
    }

    public static CreateOrLinkAccountActivity_.IntentBuilder createIntentBuilder(Context context) {
        return new CreateOrLinkAccountActivity_.IntentBuilder(context);
    }

    @Override
    public void a(org.a.a.c.a_2 paramViewFinder) {
        this.webView = ((WebView) paramViewFinder.a(R.id.web_view));
        this.progressBar = ((ProgressBar) paramViewFinder.a(R.id.progress_bar));
        // startSamLogin reads webView and progressBar, so both lookups must come first. Either one
        // is null if the layout lacks that id.
        startSamLogin();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            closeScreen();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public static class IntentBuilder
            extends org.a.a.a.a_2<CreateOrLinkAccountActivity_.IntentBuilder> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, CreateOrLinkAccountActivity_.class);
        }

        @Override
        public e_2 a(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(c, requestCode, a);
            } else if (b instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) b), c, requestCode, a);
            } else {
                b.startActivity(c, a);
            }
            return new e_2(b);
        }

    }
}
