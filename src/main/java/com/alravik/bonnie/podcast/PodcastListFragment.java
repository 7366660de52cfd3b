/*
 * Base behaviour of the podcast list screen: it loads a section's podcasts, shows them in the
 * adapter and starts playback. loadContent reuses a valid cached container or asks the factory to
 * fetch. The factory reports through onSuccess and onError, which fill the list or show error
 * layouts and a retry snackbar. Tapping a row marks it playing, puts the container's items into
 * PlaybackQueue and sends a play intent with the row position to PodcastService. While started,
 * the fragment listens for PlaybackEvent and redraws the rows.
 */
package com.alravik.bonnie.podcast;

import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.alravik.bonnie.BaseSectionFragment;
import com.alravik.bonnie.card_front.layouts.CardLayout;
import com.alravik.bonnie.models.PodcastContainer;
import com.alravik.bonnie.models.PodcastItem;
import com.alravik.bonnie.models.config.sections.PodcastSectionModel;
import com.alravik.bonnie.models.realm.RealmSectionData;
import com.alravik.dolly.Indy500.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PodcastListFragment extends BaseSectionFragment<PodcastSectionModel> implements View.OnClickListener, PodcastFactory.PodcastFactoryCallback {

    PodcastSectionModel sectionModel;
    PodcastAdapter adapter;
    PodcastContainer container;
    RecyclerView recyclerView;
    PodcastFactory podcastFactory;

    public void loadContent()
    {
        super.setSection(sectionModel);
        CardLayout.podcastLayout.applyDefault(recyclerView);

        // A valid container kept from saved state is shown at once with no request. Otherwise
        // showErrorForCode picks the recycler's refresh layout and loadSection starts a load.
        if (container != null && container.isValid())
            onSuccess(container);
        else
        {
            showErrorForCode(R.id.recycler_swipe_refresh);
            loadSection();
        }
    }

    @Override public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void showRetrySnackbar(String message)
    {
        // Only the fragment the user can see shows the snackbar, so pages that are not visible do
        // not pile up messages.
        if (getUserVisibleHint()) {
            Snackbar.make(recyclerView, message, Snackbar.LENGTH_LONG)
                    .setAction(sectionRepository.getString(R.string.networking_retry), reloadListener)
                    .show();
        }
    }

    @Subscribe
    public void onEvent(PlaybackEvent event)
    {
        if (adapter != null) {
            // A full redraw picks up the isPlaying flags that onClick changed.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view)
    {
        // The row's layout position serves as the adapter index, and it is also sent to the
        // service as podcast_item_pos.
        int itemPosition = recyclerView.getChildLayoutPosition(view);
        PodcastItem item = (PodcastItem) adapter.getItem(itemPosition);
        // Tapping the row already marked as playing does nothing, so no second play request is
        // sent.
        if (!item.isPlaying)
        {
            adapter.clearPlayingState();
            item.isPlaying = true;
            sectionTracker.trackPodcast(item);
            // The queue is replaced before the intent is sent, so the position refers to this
            // container's items.
            PlaybackQueue.items = container.items;
            Intent play = new Intent(getActivity(), PodcastService.class);
            play.setAction("com.alravik.bonnie.PLAY");
            play.putExtra("podcast_item_pos", itemPosition);
            getActivity().startService(play);
        }
    }

    @Override
    protected void loadOnline() {
        podcastFactory.fetchPodcasts(this, sectionModel);
    }

    @Override
    protected void loadOfflineData(io.realm.Realm realm, RealmSectionData data) {
    }

    @Override
    protected void showNoData() {
        // The offline layout replaces the list only when nothing is loaded; when rows are already
        // shown, only the snackbar appears.
        if (isAdapterEmpty()) {
            showErrorForCode(R.id.offline_swipe_refresh);
        }
        showRetrySnackbar(sectionRepository.getString(R.string.networking_no_connection));
    }

    private boolean isAdapterEmpty() {
        return adapter == null || adapter.isEmpty();
    }

    @Override
    public void onSuccess(PodcastContainer container)
    {
        // Callbacks can arrive after the fragment is detached; isAdded guards all view and adapter
        // work.
        if (isAdded())
        {
            this.container = container;
            adapter.setOnItemClickListener(this);
            adapter.setItems(container.items);
            adapter.notifyDataSetChanged();
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            showErrorForCode(R.id.recycler_swipe_refresh);
        }
    }

    @Override
    public void onError()
    {
        if (isAdded()) {
            // This logs the error field of the container kept from an earlier load, if any, not
            // anything from the failed request.
            if (container != null) Log.e("PodcastListFragment", "PodcastService reason: " + container.error);
            showLoading(false);
            if (isAdapterEmpty()) {
                showErrorForCode(R.id.error_swipe_refresh);
            }
            showRetrySnackbar(sectionRepository.getString(R.string.networking_load_error));
        }
    }

}
