/*
 * Extends SettingsActivity with view-change notification and an intent builder. onCreate makes its
 * own notifier current while the superclass sets up, then sets the preferences layout. Each
 * setContentView overload then notifies any registered listeners. The home item exits through
 * exitPreferences. IntentBuilder starts this activity from a support fragment, a framework
 * fragment, an activity or a plain context.
 */
package com.alravik.bonnie.preferences;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PreferenceActivity_ extends SettingsActivity
    implements HasViews
{

    /**
     * Listeners registered while this notifier is current are notified by the setContentView
     * overloads.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public static PreferenceActivity_.IntentBuilder createIntentBuilder(Context context)
    {
        return new PreferenceActivity_.IntentBuilder(context);
    }

    /**
     * The value returned by replaceNotifier(injector) is passed back to replaceNotifier after super.onCreate, so the
     * two calls enclose the superclass setup and must stay paired.
     */
    @Override
    public void onCreate(Bundle bundle)
    {
        OnViewChangedNotifier helper = OnViewChangedNotifier.replaceNotifier(injector);
        injectExtras(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(helper);
        // super.onCreate has already committed the preferences fragment. Because commit runs
        // later, this layout supplies the frame_preferences container in time.
        setContentView(R.layout.activity_peferences);
    }

    private void injectExtras(Bundle bundle)
    {
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        // Notifier listeners look up child views through this method.
        return findViewById(id);
    }

    /**
     * Every setContentView overload calls injector.notifyViewChanged(this) after the superclass call, so the
     * content is already set; a new overload should follow the same order.
     */
    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        boolean result;
        // The home item is the up arrow enabled by SettingsActivity. It finishes the screen and
        // returns true to consume the click.
        if (menuitem.getItemId() == android.R.id.home)
        {
            exitPreferences();
            result = true;
        } else
        {
            result = super.onOptionsItemSelected(menuitem);
        }
        return result;
    }

    public static class IntentBuilder extends ActivityIntentBuilder<PreferenceActivity_.IntentBuilder>
    {

        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        @Override
        public PostActivityStarter startForResult(int requestCode)
        {
            // A support fragment is tried first, then a framework fragment, then an activity. A
            // context that is not an activity starts the intent without a request code, so no
            // result comes back.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                android.support.v4.app.ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder(Context context)
        {
            // Each intent from this builder targets PreferenceActivity_.
            super(context, com.alravik.bonnie.preferences.PreferenceActivity_.class);
        }
    }

}
