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

import org.a.a.a.e_2;

public final class NewsletterCreateAccountActivity_
    extends NewsletterBaseActivity
    implements org.a.a.c.a_2, org.a.a.c.b_2
{

    /**
     * Made the current helper only while initialize and super.onCreate run; the previous one is
     * put back right after.
     */
    private final org.a.a.c.c_2 annotationHelper = new org.a.a.c.c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initialize runs before super.onCreate, so accountManager and email are already set when
        // the base class starts. The previous helper is restored afterwards.
        org.a.a.c.c_2 oldHelper = org.a.a.c.c_2.a(annotationHelper);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.a.c.c_2.a(oldHelper);
        // setContentView is overridden below, so this call also binds the views and starts
        // setupAccount.
        setContentView(R.layout.activity_create_or_link_account);
    }

    /**
     * Binds the views first because setupAccount uses webView, progressBar and webViewFrame. The
     * layout must contain web_view_frame, since setupAccount dereferences it.
     */
    @Override
    public void a(org.a.a.c.a_2 viewFinder) {
        webView = ((WebView) viewFinder.a(R.id.web_view));
        progressBar = ((ProgressBar) viewFinder.a(R.id.progress_bar));
        webViewFrame = ((FrameLayout) viewFinder.a(R.id.web_view_frame));
        setupAccount();
    }

    @Override
    public <T extends View> T a(int id) {
        return ((T) findViewById(id));
    }

    private void initialize(Bundle savedInstanceState) {
        org.a.a.c.c_2.a((org.a.a.c.b_2) this);
        accountManager = ThreadedConfigManager.getInstance(this);
        readEmailExtra();
    }

    /**
     * Every setContentView variant rebinds the views, so each call runs setupAccount again.
     */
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            onHomePressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Leaves email unchanged when there are no extras or no "email" key. A key present with a null
     * value sets email to null.
     */
    private void readEmailExtra() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("email")) {
                email = extras_.getString("email");
            }
        }
    }

    /**
     * A replaced intent updates email, but the views are not rebound, so setupAccount does not
     * rerun with the new address.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readEmailExtra();
    }

    public static IntentBuilder newIntentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    public static class IntentBuilder
        extends org.a.a.a.a_2<NewsletterCreateAccountActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, NewsletterCreateAccountActivity_.class);
        }

        /**
         * Launch order is support fragment, then framework fragment, then an Activity context. Any
         * other context gets a plain startActivity, so requestCode is dropped and no result comes
         * back.
         */
        @Override
        public e_2 a(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(c, requestCode, a);
                } else {
                    if (b instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) b), c, requestCode, a);
                    } else {
                        b.startActivity(c, a);
                    }
                }
            }
            return new e_2(b);
        }

    }

}
