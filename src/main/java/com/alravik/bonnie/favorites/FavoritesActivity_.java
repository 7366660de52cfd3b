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
    implements org.a.a.c.a_2, org.a.a.c.b_2
{


    private final org.a.a.c.c_2 componentHelper = new org.a.a.c.c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // componentHelper is passed to c_2.a around injection and super.onCreate, and the returned
        // previous value is handed back afterward.
        org.a.a.c.c_2 previousComponentHelper = org.a.a.c.c_2.a(componentHelper);
        injectViews(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.a.c.c_2.a(previousComponentHelper);
        setContentView(R.layout.activity_favorites);
    }

    @Override
    public <T extends View> T a(int id) {
        // Unchecked cast; yields null when no view has this id.
        return ((T) findViewById(id));
    }

    private void injectViews(Bundle savedInstanceState) {
        org.a.a.c.c_2.a((org.a.a.c.b_2) this);
        adapter = CardFrontAdapterImpl.create((Context) this);
        resourceProvider = ThreadedConfigManager.getInstance(this);
        favoritesProvider = SharedFavoritesProvider.getInstance((Context) this);
        // cardContainer is restored before the layout is set, so setupViews can tell a restored
        // list from a fresh start.
        restoreState(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant passes this to componentHelper only after the layout exists.
        componentHelper.a((org.a.a.c.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        componentHelper.a((org.a.a.c.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        componentHelper.a((org.a.a.c.a_2) this);
    }

    public static FavoritesActivity_.IntentBuilder builder(Context context) {
        return new FavoritesActivity_.IntentBuilder(context);
    }

    @Override
    public void a(org.a.a.c.a_2 finder) {
        recyclerView = ((RecyclerView) finder.a(R.id.favorites_recycler_view));
        emptyView = ((LinearLayout) finder.a(R.id.empty_view));
        emptyText = ((TextView) finder.a(R.id.favorites_empty_tv));
        emptyInstructionsText = ((TextView) finder.a(R.id.favorite_empty_instructions_tv));
        // setupViews needs all four views bound first.
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == (android.R.id.home)) {
            // Up closes through finishScreen, with the exit transition.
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
        // The key must match restoreState. The value is null if favorites have not loaded yet.
        outState.putSerializable("mCardContainer", cardContainer);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            cardContainer = ((MultipleCardContainer) savedInstanceState.getSerializable("mCardContainer"));
        }
    }

    @Override
    public void showCards(final MultipleCardContainer cards) {
        // Callers such as the favoriteUpdateThread task reach this from their own thread. The view
        // update is therefore wrapped in a Runnable.
        org.a.a.b_2.a("", new Runnable() {


            @Override
            public void run() {
                FavoritesActivity_.super.showCards(cards);
            }

        }
        , 0L);
    }

    @Override
    void requestFavorites() {
        // The task name "favoriteUpdateThread" must match the one the skip button cancels in
        // createUpdateDialog.
        org.a.a.a_2.a(new org.a.a.a_2.a_3("favoriteUpdateThread", 0L, "") {


            @Override
            public void a() {
                try {
                    FavoritesActivity_.super.requestFavorites();
                } catch (Throwable e_) {
                    // Failures go to the default uncaught handler instead of being lost in the
                    // task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e_);
                }
            }

        });
    }

    public static class IntentBuilder
        extends org.a.a.a.a_2<FavoritesActivity_.IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, FavoritesActivity_.class);
        }

        @Override
        public org.a.a.a.e_2 a(int requestCode) {
            // Precedence: support fragment, then framework fragment, then activity. Any other
            // context starts without a result, ignoring requestCode.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(c, requestCode, a);
                } else {
                    if (b instanceof Activity) {
                        android.support.v4.app.a_2.a(((Activity) b), c, requestCode, a);
                    } else {
                        b.startActivity(c, a);
                    }
                }
            }
            return new org.a.a.a.e_2(b);
        }

    }

}
