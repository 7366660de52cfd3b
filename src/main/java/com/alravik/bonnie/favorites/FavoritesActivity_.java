/*
 * Concrete favorites screen that wires FavoritesActivityBase to its layout, dependencies and
 * threads. onCreate assigns the adapter, config manager and shared provider and restores any saved
 * container, then inflates activity_favorites. Every setContentView variant notifies
 * onViewChanged, which looks up the four views and calls setupViews. requestFavorites runs the
 * provider's blocking load on a background task tagged favoriteUpdateThread, the same tag the skip
 * button cancels. onCardsLoaded hops back to the UI thread before the base class touches views,
 * and the container is saved under "mCardContainer" so recreation skips the fetch.
 */
package com.alravik.bonnie.favorites;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alravik.bonnie.card_front.CardFrontAdapterImpl;
import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.models.cards.MultipleCardContainer;
import com.alravik.dolly.Indy500.R;

public final class FavoritesActivity_
    extends FavoritesActivityBase
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{


    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onViewChangedNotifier_ is passed to replaceNotifier around injection and super.onCreate, and the returned
        // previous value is handed back afterward.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectViews(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // setContentView comes last because it triggers onViewChanged and setupViews, which need
        // the injected adapter, configManager, provider and restored container.
        setContentView(R.layout.activity_favorites);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void injectViews(Bundle savedInstanceState) {
        // Registers this with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        adapter = CardFrontAdapterImpl.create(this);
        configManager = ThreadedConfigManager.getInstance(this);
        favoritesProvider = SharedFavoritesProvider.getInstance(this);
        restoreState(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant passes this to onViewChangedNotifier_ only after the layout exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FavoritesActivity_.IntentBuilder builder(Context context) {
        return new FavoritesActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        recyclerView = ((RecyclerView) finder.internalFindViewById(R.id.favorites_recycler_view));
        emptyView = ((LinearLayout) finder.internalFindViewById(R.id.empty_view));
        emptyText = ((TextView) finder.internalFindViewById(R.id.favorites_empty_tv));
        emptyInstructionsText = ((TextView) finder.internalFindViewById(R.id.favorite_empty_instructions_tv));
        // setupViews runs only after all four views are assigned, since it sets text, visibility
        // and the adapter on them.
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == (android.R.id.home)) {
            finishScreen();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null container is stored when favorites never loaded; restoreState then yields null
        // again, so setupViews fetches anew.
        outState.putSerializable("mCardContainer", cardContainer);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            cardContainer = ((MultipleCardContainer) savedInstanceState.getSerializable("mCardContainer"));
        }
    }

    @Override
    public void onCardsLoaded(final MultipleCardContainer cards) {
        // Provider callbacks arrive on the background thread, so the base handling, which
        // dismisses the dialog and changes views, is posted to the UI thread.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FavoritesActivity_.super.onCardsLoaded(cards);
            }

        }
        , 0L);
    }

    @Override
    void requestFavorites() {
        // The id "favoriteUpdateThread" lets the dialog's skip button cancel this task through
        // BackgroundExecutor.cancelAll.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("favoriteUpdateThread", 0L, "") {


            @Override
            public void execute() {
                try {
                    FavoritesActivity_.super.requestFavorites();
                } catch (Throwable e_) {
                    // Any failure in the load is passed to the default uncaught exception handler
                    // instead of being dropped.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e_);
                }
            }

        });
    }

    /**
     * Builds the intent that opens this screen; startForResult starts it from a support fragment
     * if set, else a framework fragment, else the context.
     */
    public static class IntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<FavoritesActivity_.IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, FavoritesActivity_.class);
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that isn't an Activity can't receive a result, so this is a
                        // plain start and requestCode goes unused.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

    }

}
