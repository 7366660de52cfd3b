package com.alravik.bonnie.preferences;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.alravik.dolly.Indy500.R;

import org.a.a.a.e_2;

public final class PreferenceActivity_ extends SettingsActivity
    implements org.a.a.c.a_2
{

    private final org.a.a.c.c_2 injector = new org.a.a.c.c_2();

    public static PreferenceActivity_.IntentBuilder createIntentBuilder(Context context)
    {
        return new PreferenceActivity_.IntentBuilder(context);
    }

    /**
     * The value returned by c_2.a(injector) is passed back to c_2.a after super.onCreate, so the
     * two calls enclose the superclass setup and must stay paired.
     */
    @Override
    public void onCreate(Bundle bundle)
    {
        org.a.a.c.c_2 helper = org.a.a.c.c_2.a(injector);
        injectExtras(bundle);
        super.onCreate(bundle);
        org.a.a.c.c_2.a(helper);
        setContentView(R.layout.activity_peferences);
    }

    private void injectExtras(Bundle bundle)
    {
    }

    @Override
    public <T extends View> T a(int i)
    {
        return findViewById(i);
    }

    /**
     * Every setContentView overload calls injector.a(this) after the superclass call, so the
     * content is already set; a new overload should follow the same order.
     */
    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        injector.a(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        injector.a(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        injector.a(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        boolean flag;
        // The home button is enabled in SettingsActivity; it is consumed here and closes the
        // screen through exitPreferences.
        if (menuitem.getItemId() == android.R.id.home)
        {
            exitPreferences();
            flag = true;
        } else
        {
            flag = super.onOptionsItemSelected(menuitem);
        }
        return flag;
    }

    public static class IntentBuilder extends org.a.a.a.a_2<PreferenceActivity_.IntentBuilder>
    {

        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        /**
         * Order matters: a support fragment wins over a platform fragment, which wins over an
         * Activity. Otherwise startActivity is used and requestCode has no effect.
         */
        @Override
        public e_2 a(int requestCode)
        {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(c, requestCode, a);
            } else if (b instanceof Activity) {
                android.support.v4.app.ActivityCompat.startActivityForResult((Activity) b, c, requestCode, a);
            } else {
                b.startActivity(c, a);
            }
            return new e_2(b);
        }

        public IntentBuilder(Context context)
        {
            super(context, com.alravik.bonnie.preferences.PreferenceActivity_.class);
        }
    }

}
