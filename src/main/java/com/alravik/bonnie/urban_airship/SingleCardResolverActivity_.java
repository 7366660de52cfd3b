package com.alravik.bonnie.urban_airship;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alravik.bonnie.card_front.AsyncCardFetcher;
import com.alravik.bonnie.config.ThreadedConfigManager;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SingleCardResolverActivity_
    extends com.alravik.bonnie.urban_airship.BaseCardResolverActivity
    implements HasViews
{


    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned here is passed back to OnViewChangedNotifier.replaceNotifier after super.onCreate. Keep the two calls
        // paired around it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate. The dependency and extras setup and the card fetch in
        // loadCard therefore start before BaseCardResolverActivity.onCreate sets the NewRelic
        // interaction name.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Allows access to the stored views within your application file with the help of find view by id
     *
     * @param id id of the view to fetch
     * @param <T> type of view that will be fetched
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type fails with ClassCastException at the caller's
        // assignment. An unknown id gives null.
        return ((T) findViewById(id));
    }

    /**
     * Injects the beans, reads the intent extras and starts loading the card.
     *
     * @param state the state inflated from a saved instance if exists
     */
    private void injectDependencies(Bundle state) {
        cardLoader = AsyncCardFetcher.create(this);
        configManager = ThreadedConfigManager.getInstance(this);
        // loadCard uses cardLoader, configManager and cardId, so it must stay after the two
        // assignments and after readIntentExtras.
        readIntentExtras();
        loadCard();
    }


    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Every setContentView overload calls this only after the super call, once the content
        // view is in place.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SingleCardResolverActivity_.IntentBuilder intentBuilder(Context context) {
        return new SingleCardResolverActivity_.IntentBuilder(context);
    }

    private void readIntentExtras() {
        Bundle data = getIntent().getExtras();
        // With no extras, every field keeps its current value. Each key is read only if present,
        // so a partial intent leaves earlier values of the other fields untouched.
        if (data!= null) {
            if (data.containsKey("sectionUuid")) {
                sectionUuid = data.getString("sectionUuid");
            }
            if (data.containsKey("cardId")) {
                cardId = data.getString("cardId");
            }
            if (data.containsKey("slidePos")) {
                slidePos = data.getInt("slidePos");
            }
            if (data.containsKey("directlyToActivity")) {
                directlyToActivity = data.getBoolean("directlyToActivity");
            }
            if (data.containsKey("upNavigationStartsBonnieActivity")) {
                upNavigationStartsBonnieActivity = data.getBoolean("upNavigationStartsBonnieActivity");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras whenever the intent is replaced, including from onNewIntent in the
        // base class. loadCard is not called again.
        readIntentExtras();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<SingleCardResolverActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, com.alravik.bonnie.urban_airship.SingleCardResolverActivity_.class);
        }

        /**
         * Starts the activity for a result.
         *
         * @param requestCode the request code provided to the activity for result
         * @return the start activity for result flow
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // If they had provided us a fragment upon which to start the
            // activity, that fragment's onActivityResult will be the one receiving
            // the result call back (instead of the activity's of same)!
            //
            // If they had provided us a support fragment upon which to start
            // the activity, that support fragment's onActivityResult will be
            // the one receiving the result call back (instead of the activity's
            // or native fragment's of same)!
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                android.support.v4.app.ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                // In this last branch requestCode is not used.
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public SingleCardResolverActivity_.IntentBuilder setSectionUuid(String param) {
            // These extra keys must match the strings read in readIntentExtras.
            return super.extra("sectionUuid", param);
        }

        public SingleCardResolverActivity_.IntentBuilder setCardId(String param) {
            return super.extra("cardId", param);
        }

        public SingleCardResolverActivity_.IntentBuilder setSlidePos(int param) {
            return super.extra("slidePos", param);
        }

        public SingleCardResolverActivity_.IntentBuilder setDirectlyToActivity(boolean param) {
            return super.extra("directlyToActivity", param);
        }

        public SingleCardResolverActivity_.IntentBuilder setUpNavigationStartsBonnieActivity(boolean param) {
            return super.extra("upNavigationStartsBonnieActivity", param);
        }

    }

}
