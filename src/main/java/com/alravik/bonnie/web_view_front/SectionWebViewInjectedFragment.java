/*
 * Wires SectionWebViewFragment to its views and helpers through AndroidAnnotations' view-change
 * notifier. The builder stores a WebViewSectionModel in the fragment arguments. onCreate reads
 * those arguments and creates the helpers. onViewCreated then fires onViewChanged, which finds the
 * web view and swipe layouts and calls setupWebView, which loads the section URL. webViewSection
 * is set during onCreate, so it is ready when getLoadUrl reads it.
 */
package com.alravik.bonnie.web_view_front;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.images.ArticleTextSizePreferences;
import com.alravik.bonnie.models.config.sections.WebViewSectionModel;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;
import com.alravik.bonnie.utils.ConnectivityNetworkStatus;
import com.alravik.bonnie.utils.SharedErrorHandler;
import com.alravik.bonnie.utils.SharedFontSizeManager;
import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.builder.FragmentBuilder;

import java.util.ArrayList;

public final class SectionWebViewInjectedFragment extends SectionWebViewFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView_;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        // Makes this fragment's notifier current while initDependencies registers on it; the
        // previous notifier is restored at the end of onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier( onViewChangedNotifier_ );
        // Helpers and arguments are set before the base onCreate runs.
        initDependencies( savedInstanceState );
        super.onCreate( savedInstanceState );
        OnViewChangedNotifier.replaceNotifier( previousNotifier );
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null when no view exists, before onCreateView or after onDestroyView.
        return (rootView_==null) ? null : (T) rootView_ .findViewById( id );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        rootView_ = super.onCreateView( inflater, container, savedInstanceState );
        // Inflates fragment_webview without attaching it when the base class returns no view.
        if( rootView_ == null ) {
            rootView_ = inflater.inflate( R.layout.fragment_webview, container, false );
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these after the view is destroyed means the next view creation assigns them
        // again through onViewChanged.
        rootView_ = null;
        webView = null;
    }

    private void initDependencies( Bundle state ) {
        textSizePreferences = new ArticleTextSizePreferences( getActivity() );
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Sets webViewSection, which getLoadUrl needs in order to choose the URL for the device
        // type.
        loadArguments();
        analyticsTracker = AsyncAnalyticsTracker.getInstance( getActivity() );
        fontSizeManager = SharedFontSizeManager.getInstance( getActivity() );
        sessionManager = SharedErrorHandler.getInstance( getActivity() );
        networkStatus = ConnectivityNetworkStatus.create( getActivity() );
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );
        // Calls onViewChanged on this fragment, which was registered in initDependencies, after
        // the base onViewCreated has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The entry point to using the Builder API, allowing you to prepare Fragment instances to be
     * configured.
     */
    public static SectionWebViewFragmentBuilder builder() {
        return new SectionWebViewFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A null result here means the layout has no web_view view.
        webView = (ObservableWebView) finder.internalFindViewById(R.id.web_view);
        // Only the refresh layouts found in the view are added, so the list has between zero and
        // two entries.
        ArrayList<SwipeRefreshLayout> swipeRefreshLayouts = new ArrayList<>();
        SwipeRefreshLayout webSwipeLayout = finder.internalFindViewById(R.id.web_swipe_refresh);
        SwipeRefreshLayout offlineSwipeLayout = finder.internalFindViewById(R.id.offline_swipe_refresh);
        if (webSwipeLayout != null) {
            swipeRefreshLayouts.add(webSwipeLayout);
        }
        if (offlineSwipeLayout != null) {
            swipeRefreshLayouts.add(offlineSwipeLayout);
        }
        this.swipeRefreshLayouts = swipeRefreshLayouts;
        // The view lookups above must come first, because setupWebView uses webView.
        setupWebView();
    }

    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // With no arguments or no key, webViewSection is left unchanged, which is null on a
            // new fragment.
            if (args.containsKey("webViewSectionModel")) {
                webViewSection = (WebViewSectionModel) args.getSerializable("webViewSectionModel");
            }
        }
    }


    /**
     * The Builder class that helps create the Fragment instances and set arguments to them.
     */
    public static class SectionWebViewFragmentBuilder extends FragmentBuilder< SectionWebViewFragmentBuilder, SectionWebViewFragment > {

        /**
         * The method that creates the fragment and returns it
         */
        public SectionWebViewFragment build() {
            // Builds the injected subclass and sets its arguments before the fragment is attached.
            SectionWebViewInjectedFragment fragment_ = new SectionWebViewInjectedFragment();
            fragment_.setArguments(args);
            return fragment_;
        }

        public SectionWebViewFragmentBuilder withWebViewSection( WebViewSectionModel value ) {
            // Stored under the same key that loadArguments reads; fragment arguments are kept when
            // the fragment is recreated.
            args.putSerializable( "webViewSectionModel", value );
            return this;
        }

    }
}
