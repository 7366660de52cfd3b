package com.alravik.bonnie.search;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alravik.bonnie.card_front.AsyncCardFetcher;
import com.alravik.bonnie.card_front.CardFrontAdapterImpl;
import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.dolly.Indy500.R;

import org.a.a.c.c_2;

/**
 * Fills in BaseSearchActivity's fields. Services are injected in onCreate, and views are bound
 * after every setContentView.
 */
public final class SearchActivity_ extends BaseSearchActivity implements org.a.a.c.a_2, org.a.a.c.b_2 {
    private final c_2 viewBinder = new c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous value is restored after super.onCreate, so the swap covers only injection
        // and the base onCreate.
        c_2 oldId = c_2.a(viewBinder);
        injectDependencies(savedInstanceState);
        // The base onCreate reads tracker, so injectDependencies must run first.
        super.onCreate(savedInstanceState);
        c_2.a(oldId);
        // Setting the layout binds the views, and binding starts the search. This must therefore
        // come after injection and the base onCreate.
        setContentView(R.layout.activity_search);
    }

    @Override
    public <T extends View> T a(int id) {
        return (T)this.findViewById(id);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        c_2.a((org.a.a.c.b_2)this);
        searchService = AsyncCardFetcher.create(this);
        resultsAdapter = CardFrontAdapterImpl.create((Context) this);
        tracker = ThreadedConfigManager.getInstance(this);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Every setContentView overload rebinds views, so each new layout triggers a new search.
        viewBinder.a((org.a.a.c.a_2)this);
    }

    @Override
    public void setContentView(View inflatingView, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(inflatingView, layoutParams);
        viewBinder.a((org.a.a.c.a_2)this);
    }

    @Override
    public void setContentView(View inflatingView) {
        super.setContentView(inflatingView);
        viewBinder.a((org.a.a.c.a_2)this);
    }

    /**
     * performSearch runs right after binding. Every view it touches must be assigned before that
     * call.
     */
    @Override
    public void a(org.a.a.c.a_2 viewFinder) {
        this.resultsList = (RecyclerView)viewFinder.a(R.id.recycler_search_results);
        this.resultsContainer = (CoordinatorLayout)viewFinder.a(R.id.results_view);
        this.emptyView = (LinearLayout)viewFinder.a(R.id.empty_view);
        this.resultsCountText = (TextView)viewFinder.a(R.id.tv_results);
        this.emptyQueryText = (TextView)viewFinder.a(R.id.tv_results_empty);
        this.noResultsText = (TextView)viewFinder.a(R.id.search_no_results);
        this.emptyHeaderText = (TextView)viewFinder.a(R.id.tv_search_empty_header);
        this.emptyFooterText = (TextView)viewFinder.a(R.id.tv_search_empty_footer);
        this.performSearch();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The Up button closes search with the exit transition and skips the default navigation.
        if (item.getItemId() == android.R.id.home) {
            this.closeSearch();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
