/*
 * Drives the other-apps section: initContent either shows the cached list or starts a load,
 * loadOnline asks the play store client for apps, and onResult fills the adapter or, on error,
 * shows the error layout and a retry snackbar. The apps list outlives the view, so a recreated
 * view reuses it without fetching again.
 */
package com.alravik.bonnie.otherapps;

import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.alravik.bonnie.BaseSectionFragment;
import com.alravik.bonnie.card_front.layouts.CardLayout;
import com.alravik.bonnie.models.PlayStoreApp;
import com.alravik.bonnie.models.config.sections.OtherAppsSectionModel;
import com.alravik.bonnie.models.realm.RealmSectionData;
import com.alravik.bonnie.playstore.PlayStoreClient;
import com.alravik.dolly.Indy500.R;

import io.realm.Realm;

import java.util.List;

public class OtherAppsFragmentBase extends BaseSectionFragment<OtherAppsSectionModel> implements PlayStoreClient.PlayStoreCallback {

    OtherAppsSectionModel sectionModel;

    RecyclerView recyclerView;

    PlayStoreClient playStoreClient;

    private OtherAppsAdapter adapter;

    private List<PlayStoreApp> apps;

    void initContent() {
        super.setSection(sectionModel);

        CardLayout.singleColumnLayout.applyDefault(recyclerView);

        adapter = new OtherAppsAdapter(getActivity());
        // On a first view apps is null, so the list layout is selected and a fetch begins; on a
        // later view with apps from an earlier fetch, those are shown at once.
        if (apps == null || apps.isEmpty()) {
            showErrorForCode(R.id.recycler_swipe_refresh);
            loadSection();
        } else {
            onResult(null, apps);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResult(Exception error, List<PlayStoreApp> apps) {
        // A result arriving after the fragment is detached is dropped without touching any view.
        if (!isAdded()) {
            return;
        }
        if (error != null) {
            Log.e("OtherAppsFragment", "Error loading other apps", error);
            showLoading(false);
            // The error layout replaces the list only if nothing is shown yet; with items already
            // listed they stay visible and only the snackbar appears.
            if (isAdapterEmpty()) {
                showErrorForCode(R.id.error_swipe_refresh);
            }
            showRetrySnackbar(sectionRepository.getString(R.string.networking_load_error));
        } else {
            this.apps = apps;

            adapter.setItems(this.apps);
            recyclerView.setAdapter(adapter);

            showErrorForCode(R.id.recycler_swipe_refresh);
        }
    }

    private boolean isAdapterEmpty() {
        return adapter == null || adapter.isEmpty();
    }

    @Override
    protected void loadOnline() {
        playStoreClient.fetchPlayStoreApps(this);
    }

    @Override
    protected void loadOfflineData(Realm realm, RealmSectionData sectionData) {

    }

    @Override
    protected void showNoData() {
        if (isAdapterEmpty()) {
            showErrorForCode(R.id.offline_swipe_refresh);
        }
        showRetrySnackbar(sectionRepository.getString(R.string.networking_no_connection));
    }

    private void showRetrySnackbar(String message) {
        // No snackbar is shown while the fragment's user-visible hint is false.
        if (!getUserVisibleHint()) {
            return;
        }
        Snackbar.make(recyclerView, message, Snackbar.LENGTH_LONG)
                .setAction(sectionRepository.getString(R.string.networking_retry), reloadListener)
                .show();
    }
}
