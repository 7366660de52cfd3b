/*
 * Base for fragments that display one section model: it holds the section and its swipe-refresh
 * containers, sends spinner and error state through the error handler, and chooses between a
 * network load, a load from cached Realm data and an empty state, with subclasses supplying those
 * three outcomes. setSection must run before loadSection or onRefresh, since both read the section
 * and the containers. Pull-to-refresh and the reload click listener both end in loadSection, but
 * only onRefresh also reports the refresh to analytics.
 */
package com.alravik.bonnie;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.models.realm.RealmSectionData;
import com.alravik.bonnie.offline.OfflineDialog;
import com.alravik.bonnie.utils.AdobeAnalyticsTracker;
import com.alravik.bonnie.utils.ErrorHandler;
import com.alravik.bonnie.utils.NetworkStatus;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.List;

import io.realm.Realm;

@Instrumented
public abstract class BaseSectionFragment<T extends SectionModel> extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, TraceFieldInterface {

    protected ConfigManager sectionRepository;

    protected ErrorHandler errorHandler;

    protected AdobeAnalyticsTracker sectionTracker;

    protected NetworkStatus networkMonitor;

    protected List<SwipeRefreshLayout> refreshLayouts;

    T section;
    /**
     * Retry path for clickable views; unlike onRefresh it does not record an analytics refresh
     * event.
     */
    protected View.OnClickListener reloadListener = v -> loadSection();

    public void setSection(T section) {
        this.section = section;

        // Null containers are only logged, not removed, so the handler still receives them;
        // refreshLayouts itself must be set before this call.
        for (SwipeRefreshLayout view : refreshLayouts) {
            if (view == null) {
                Log.e("ErrorHandlerFragment", "Container was null!");
            }
        }

        errorHandler.bindSection(this, refreshLayouts);
    }

    protected void showLoading(boolean show) {
        errorHandler.setRefreshing(show, refreshLayouts);
    }

    protected void showErrorForCode(int stateViewId) {
        errorHandler.showError(stateViewId, refreshLayouts);
    }

    protected void loadSection() {
        showLoading(true);

        // Online loads go to the network; offline loads fall back to cached Realm data
        Realm realm = Realm.getDefaultInstance();
        // The Realm opened above is closed at the end of every branch, so loadOfflineData must
        // finish reading sectionData before it returns.
        if (networkMonitor.isNetworkConnected()) {
            loadOnline();
        } else if (section.isAvailableOffline(realm)) {
            RealmSectionData sectionData = section.getOfflineData(realm);
            loadOfflineData(realm, sectionData);
        } else {
            // Only this branch turns the spinner off; the other two leave it on for the subclass
            // to clear.
            showLoading(false);
            showNoData();
        }

        realm.close();
    }

    protected void showAccountScreen() {
        OfflineDialog.show(getActivity());
    }

    protected void reload() {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        loadSection();
        sectionTracker.trackSectionRefresh(section);
    }

    protected abstract void loadOfflineData(Realm realm, RealmSectionData sectionData);

    protected abstract void loadOnline();

    protected abstract void showNoData();

    @Override
    public void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }

}
