/*
 * Shows one Twitter section's tweets in a RecyclerView and switches between the list, error and
 * offline layouts depending on how loading turns out. setUp runs once the views and the section
 * are in place. When no tweets are cached, it starts the inherited loadSection, and loadOnline
 * passes the section to the loader, which reports back through onSuccess or onFailure. onSuccess
 * keeps its own copy of the tweets, so a later setUp on a recreated view shows them again without
 * reloading.
 */
package com.alravik.bonnie.tweets;

import android.support.design.widget.Snackbar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.animation.OvershootInterpolator;

import com.alravik.bonnie.BaseSectionFragment;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.config.sections.TwitterSectionModel;
import com.alravik.bonnie.models.realm.RealmSectionData;
import com.alravik.dolly.Indy500.R;
import com.twitter.sdk.android.core.models.Tweet;

import io.realm.Realm;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

public class TweetListFragment extends BaseSectionFragment<TwitterSectionModel> implements TweetListLoader.LoadCallback {

    RecyclerView recycler;
    TwitterSectionModel twitterSection;
    ConfigManager configManager;
    TweetListLoader loader;
    TweetAdapter adapter;
    private List<Tweet> tweets;

    public void setUp() {
        super.setSection(twitterSection);
        recycler.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A null or empty cache means nothing has loaded yet, so fetch; otherwise rebuild the list
        // from the cached tweets.
        if (tweets == null || tweets.isEmpty()) {
            showErrorForCode(R.id.recycler_swipe_refresh);
            loadSection();
        } else {
            onSuccess(tweets);
        }
    }

    @Override
    public void onSuccess(List<Tweet> tweets) {
        // The callback arrives asynchronously and may come after the fragment is detached, when
        // getResources and getActivity can no longer be used.
        if (isAdded()) {
            // The tweets are copied into a new list, so the cache does not depend on the list the
            // loader passed in.
            this.tweets = new ArrayList<>();
            this.tweets.addAll(tweets);
            int duration = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Set up the decorator to animate our list of tweets
            adapter = new TweetAdapter(getActivity());
            AlphaInAnimationAdapter animatedAdapter = new AlphaInAnimationAdapter(adapter);
            animatedAdapter.setDuration(duration);
            animatedAdapter.setInterpolator(new OvershootInterpolator());
            // The scale adapter wraps the alpha adapter, which wraps the tweet adapter, so each
            // row both fades and scales in; only the outermost wrapper is given to the recycler.
            ScaleInAnimationAdapter scaleInAdapter = new ScaleInAnimationAdapter(animatedAdapter);
            scaleInAdapter.setDuration(duration);
            scaleInAdapter.setInterpolator(new OvershootInterpolator());
            adapter.setItems(tweets);
            adapter.notifyDataSetChanged();
            recycler.setAdapter(scaleInAdapter);
            showErrorForCode(R.id.recycler_swipe_refresh);
        }
    }

    @Override
    public void onFailure() {
        if (isAdded()) {
            showLoading(false);
            // When tweets are already on screen, they stay visible and only the snackbar reports
            // the failure; the error layout appears only when there is nothing to show.
            if (isAdapterEmpty()) {
                showErrorForCode(R.id.error_swipe_refresh);
            }
            showSnackbar(configManager.getString(R.string.networking_load_error));
        }
    }

    private void showSnackbar(String message) {
        // The snackbar is shown only while this fragment is marked visible to the user, so a
        // fragment off screen raises no message.
        if (getUserVisibleHint()) {
            Snackbar.make(recycler, message, Snackbar.LENGTH_LONG)
                .setAction(configManager.getString(R.string.networking_retry), reloadListener)
                .show();
        }
    }

    boolean isAdapterEmpty() {
        // A null adapter means onSuccess has never run for this fragment.
        return adapter == null || adapter.isEmpty();
    }

    @Override
    protected void loadOnline() {
        // This returns at once when the loader is a PostingTweetListLoader, because the fetch runs
        // on a background thread and the result arrives later through this fragment's callbacks.
        loader.loadTweets(twitterSection, this);
    }

    /**
     * Tweets are never stored in Realm, so there is nothing to restore here.
     */
    @Override
    protected void loadOfflineData(Realm realm, RealmSectionData sectionData) {
        // no offline data
    }

    @Override
    protected void showNoData() {
        // As with failures, the offline layout replaces the list only when the list is empty.
        if (isAdapterEmpty()) {
            showErrorForCode(R.id.offline_swipe_refresh);
        }
        showSnackbar(configManager.getString(R.string.networking_no_connection));
    }
}
