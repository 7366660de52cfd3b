/*
 * A concrete search activity that supplies everything the base class needs. injectDependencies
 * creates the fetcher, adapter and config manager, and registers this activity for view-change
 * notices. Each setContentView override then notifies that listener, and onViewChanged looks up
 * every view before calling performSearch. The required order is: dependencies, then the base
 * onCreate, then the layout, then view binding, then the search.
 */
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

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchActivity_ extends BaseSearchActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes viewBinder the current notifier and returns the previous one. The
        // registration in injectDependencies therefore attaches to viewBinder, and the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewBinder);
        injectDependencies(savedInstanceState);
        // The base onCreate reads configManager, so injectDependencies must run first.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which binds the views and starts the search.
        setContentView(R.layout.activity_search);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The found view is cast to whatever type the caller expects; findViewById returns null
        // for an id that is not in the layout.
        return (T)this.findViewById(id);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        searchService = AsyncCardFetcher.create(this);
        resultsAdapter = CardFrontAdapterImpl.create(this);
        configManager = ThreadedConfigManager.getInstance(this);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Each of the three setContentView variants notifies after inflating, so every call
        // rebinds the views and runs performSearch again.
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View inflatingView, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(inflatingView, layoutParams);
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View inflatingView) {
        super.setContentView(inflatingView);
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        this.resultsList = (RecyclerView)viewFinder.internalFindViewById(R.id.recycler_search_results);
        this.resultsContainer = (CoordinatorLayout)viewFinder.internalFindViewById(R.id.results_view);
        this.emptyView = (LinearLayout)viewFinder.internalFindViewById(R.id.empty_view);
        this.resultsCountText = (TextView)viewFinder.internalFindViewById(R.id.tv_results);
        this.emptyQueryText = (TextView)viewFinder.internalFindViewById(R.id.tv_results_empty);
        this.noResultsText = (TextView)viewFinder.internalFindViewById(R.id.search_no_results);
        this.emptyHeaderText = (TextView)viewFinder.internalFindViewById(R.id.tv_search_empty_header);
        this.emptyFooterText = (TextView)viewFinder.internalFindViewById(R.id.tv_search_empty_footer);
        // Called last because performSearch writes to the text views bound just above.
        this.performSearch();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The home (up) button finishes the activity with its transition and reports the item as
        // handled.
        if (item.getItemId() == android.R.id.home) {
            this.closeSearch();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
