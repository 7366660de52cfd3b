/*
 * Completes the photo gallery activity. Before the superclass onCreate runs, it supplies the
 * config manager and analytics tracker and reads the selected slide and gallery card from the
 * intent or saved state. It then sets the pager layout; the setContentView hook binds the pager,
 * counter, caption and scroll views and then sets up the pager. It also inflates the share menu,
 * routes share and home presses, saves the current position and gallery card across recreation,
 * and provides an intent builder that writes the extras under the keys this class reads.
 */
package com.alravik.bonnie.card_front.photo;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.models.cards.GalleryCard;
import com.alravik.bonnie.models.cards.Slide;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;
import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

public final class PhotoGalleryPagerActivity_
    extends PhotoGalleryActivity
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewHelper);
        // Runs before super.onCreate, so configManager, analyticsTracker and the gallery inputs are set
        // when the superclass onCreate runs.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier does not stop the later binding, because setContentView
        // notifies this activity's own viewHelper, on which it is already registered.
        OnViewChangedNotifier.replaceNotifier(previous);
        // Content is set after super.onCreate. Each setContentView override then triggers the view
        // binding in onViewChanged.
        setContentView(R.layout.activity_photo_view_pager);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when the current content has no view with that id.
        return findViewById(id);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.configManager = ThreadedConfigManager.getInstance(this);
        this.analyticsTracker = AsyncAnalyticsTracker.getInstance(this);
        // Intent extras are read before saved state, so a saved galleryCard replaces the one from
        // the intent. initialSlide comes only from the intent, and currentPosition comes only from
        // saved state.
        readIntentExtras();
        restoreState(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change rebinds all view fields and runs setUpPager again.
        this.viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewHelper.notifyViewChanged(this);
    }

    public static IntentBuilder createBuilder(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.viewPager = ((PhotoViewPager) finder.internalFindViewById(R.id.view_pager));
        this.controlsLayout = ((LinearLayout) finder.internalFindViewById(R.id.fullscreen_content_controls));
        this.counterView = ((TextView) finder.internalFindViewById(R.id.tv_page_indicator));
        this.captionView = ((TextView) finder.internalFindViewById(R.id.tv_photo_caption));
        this.scrollView = ((ScrollView) finder.internalFindViewById(R.id.caption_scroll_container));
        // The listener is set only when the caption view exists, because a layout without
        // tv_photo_caption yields null here. Tapping the caption runs initUi.
        if (this.captionView!= null) {
            this.captionView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    initUi();
                }

            });
        }
        // Runs after all fields are bound, so the pager setup can use the counter and caption
        // views.
        setUpPager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_photo_gallery_pager, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share and home presses report true as handled; any other item is passed to the
        // superclass and its result returned.
        boolean result = true;
        int id = item.getItemId();

        if (id == R.id.share) {
            shareCard();
        } else if (id == android.R.id.home) {
            closeActivity();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        // Only keys that are present are applied, so an intent with no galleryCard extra leaves
        // the current card in place.
        if (extras != null) {
            if (extras.containsKey("selectedSlide")) {
                this.initialSlide = ((Slide) extras.getSerializable("selectedSlide"));
            }
            if (extras.containsKey("galleryCard")) {
                this.galleryCard = ((GalleryCard) extras.getSerializable("galleryCard"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras when a new intent is set, replacing initialSlide and galleryCard for
        // the keys the new intent carries. Nothing here rebuilds the pager.
        super.setIntent(newIntent);
        readIntentExtras();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // initialSlide is not saved; on recreation it is read again from the original intent.
        savedInstanceState.putInt("position", this.currentPosition);
        savedInstanceState.putSerializable("galleryCard", this.galleryCard);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // getInt yields 0 when the key is missing, so the pager then falls back to the first
            // slide position.
            this.currentPosition = savedInstanceState.getInt("position");
            this.galleryCard = ((GalleryCard) savedInstanceState.getSerializable("galleryCard"));
        }
    }

    /**
     * Builds the start intent. The slide and card extras use the same keys readIntentExtras reads.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, PhotoGalleryPagerActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starts from the support fragment if one is set, then from the platform fragment,
            // then from an activity context. A non-activity context starts the activity without a
            // result, so requestCode has no effect there.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter is built from the builder's context, whichever branch started
            // the activity.
            return new PostActivityStarter(context);
        }

        public IntentBuilder withSlide(Slide slide) {
            // Uses the selectedSlide and galleryCard keys that readIntentExtras reads.
            return super.extra("selectedSlide", slide);
        }

        public IntentBuilder withGalleryCard(GalleryCard galleryCard) {
            return super.extra("galleryCard", galleryCard);
        }

    }

}
