/*
 * Supplies VideoActivity with its services, intent data, view binding and menu wiring around the
 * superclass lifecycle. onCreate swaps in its own notifier, then initServices registers the
 * activity, fetches the shared config, analytics and favorites singletons and reads the video
 * card, all before super.onCreate. After the old notifier is restored, setContentView inflates
 * activity_video. Each setContentView overload fires onViewChanged, which binds playerFrame and
 * calls setupVideoPlayer. VideoIntentBuilder builds the launching intent with the card extra and
 * starts it from a support fragment, a platform fragment, an activity or a plain context.
 */
package com.alravik.bonnie.card_front.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.favorites.SharedFavoritesProvider;
import com.alravik.bonnie.models.cards.VideoCard;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;
import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoActivity_
    extends VideoActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * 
     * @param savedInstanceState
     *     if non-null, this activity is being re-initialized
     *     after previously losing its singleton state, for example
     *     due to screen rotation. The Bundle can then
     *     be used to restore any previous state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initServices must run while injector is current, because that is when its listener
        // registration is routed to this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate, so the superclass has finished its own setup before the
        // views are bound. The notification reaches this activity through injector even though
        // injector is no longer the current notifier.
        setContentView(R.layout.activity_video);
    }

    @Override
	public <T extends View> T internalFindViewById(int res_id) {
        return findViewById(res_id);
    }

    private void initServices(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(VideoActivity_.this);
        VideoActivity_.this.configManager = ThreadedConfigManager.getInstance(VideoActivity_.this);
        VideoActivity_.this.analyticsTracker = AsyncAnalyticsTracker.getInstance(VideoActivity_.this);
        VideoActivity_.this.favoritesManager = SharedFavoritesProvider.getInstance(this);
        // Reads only the video card from the launching intent, before super.onCreate runs.
        VideoActivity_.this.readIntentExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    public static VideoActivity_.VideoIntentBuilder intentBuilderFromContext(Context context) {
        return new VideoActivity_.VideoIntentBuilder(context);
    }

    public static VideoActivity_.VideoIntentBuilder intentBuilderFromFragment(Fragment fragment) {
        return new VideoActivity_.VideoIntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.playerFrame = ((FrameLayout) hasViews.internalFindViewById(R.id.video_player_frame));
        // Runs on every setContentView call, not only the first, and always after playerFrame has
        // been looked up.
        VideoActivity_.this.setupVideoPlayer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_video, menu);
        // The items are stored before super.onCreateOptionsMenu runs, so the superclass already
        // sees them there.
        VideoActivity_.this.favoriteMenuItem = menu.findItem(R.id.favorite);
        VideoActivity_.this.shareMenuItem = menu.findItem(R.id.share);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result_;

        // Up navigation closes the activity, favorite and share are handled here and return true,
        // and any other item goes to the superclass.
        int itemId = item.getItemId();
        if(itemId == android.R.id.home) {
            this.closeActivity() ;
            result_ =true;
        } else if(itemId == R.id.favorite) {
            this.onFavoriteClicked(item) ;
            result_ = true;
        } else if(itemId == R.id.share) {
            this.onShareClicked(item) ;
            result_ = true;
        } else {
            result_ = super.onOptionsItemSelected(item) ;
        }

        return result_;
    }

    private void readIntentExtras(){
        Bundle extras = getIntent().getExtras();
        // Without the extra, videoCard keeps whatever value it already had.
        if(extras!=null && extras.containsKey("mVideoCard")) {
            VideoActivity_.this.videoCard = (VideoCard) extras.getSerializable("mVideoCard");
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent carrying the key replaces the card; one without it leaves the old card in
        // place.
        super.setIntent(newIntent);
        readIntentExtras();
    }


    public static class VideoIntentBuilder
        extends ActivityIntentBuilder<VideoActivity_.VideoIntentBuilder>
    {

        private android.app.Fragment fragment;
        private Fragment supportFragment;

        public VideoIntentBuilder(Context context) {
            super(context, VideoActivity_.class);
        }

        public VideoIntentBuilder(Fragment fragment) {
            // The intent is built from the fragment's activity, so the fragment must already be
            // attached; startForResult then sends the result back to the fragment.
            super(fragment.getActivity(), VideoActivity_.class);
            this.supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checked in this order: support fragment, platform fragment, activity. A context that
            // is not an activity cannot receive a result, so it falls back to startActivity and
            // requestCode is not used.
            if(this.supportFragment!= null) {
                this.supportFragment.startActivityForResult(intent, requestCode) ;
            } else if(null!=fragment) {
                fragment.startActivityForResult(intent, requestCode, lastOptions) ;
            } else if(context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity)context), intent, requestCode, lastOptions) ;
            } else {
                context.startActivity(intent, lastOptions) ;
            }

            return new PostActivityStarter(context);
        }

        public VideoActivity_.VideoIntentBuilder withVideoCard(VideoCard card) {
            // The key must match the one read in readIntentExtras.
            return super.extra("mVideoCard", card);
        }

    }

}
