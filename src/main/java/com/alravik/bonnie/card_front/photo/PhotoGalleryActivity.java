/*
 * Shows a gallery card's slides as full-screen pages in a PhotoViewPager, with ad pages mixed in
 * when an ad position is configured. setUpPager resolves the ad position, builds slideList, picks
 * the starting page, and installs the adapter and the listeners. After that, the counter, caption
 * and analytics follow each selected page. Once ads are inserted, page indices and slide indices
 * differ, so getSlidePosition converts between them. toggleSystemUi switches the system bars, a
 * visibility listener fades the controls to match, and bindAdCard removes ad pages that fail to
 * load.
 */
package com.alravik.bonnie.card_front.photo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.images.AdCardCallback;
import com.alravik.bonnie.models.cards.AdCard;
import com.alravik.bonnie.models.cards.GalleryCard;
import com.alravik.bonnie.models.cards.Slide;
import com.alravik.bonnie.models.cards.SlideBase;
import com.alravik.bonnie.models.config.Dfp;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.utils.AdobeAnalyticsTracker;
import com.alravik.bonnie.utils.BaseActivity;
import com.alravik.bonnie.utils.RenderScriptManager;
import com.newrelic.agent.android.NewRelic;

import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryActivity extends BaseActivity implements AdCardCallback {
  PhotoViewPager viewPager;
  TextView counterView;
  TextView captionView;
  LinearLayout controlsLayout;
  ScrollView scrollView;

  GalleryCard galleryCard;

  Slide initialSlide;

  /**
   * Page index in slideList with ads counted, not a slide index; setUpPager reads it to choose the
   * starting page.
   */
  int currentPosition;

  ConfigManager configManager;

  AdobeAnalyticsTracker analyticsTracker;

  private Dfp.Position adPosition;

  private SlidePagerAdapter pagerAdapter;

  /**
   * Pages shown by the pager: gallery slides plus AdSlide entries. It is filled once and shrinks
   * as failed ads are removed.
   */
  private List<SlideBase> slideList = new ArrayList<SlideBase>();

  /**
   * Previously selected page, reported together with each swipe.
   */
  private int lastPosition = 0;

  private View decorView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    NewRelic.setInteractionName("Display PhotoGalleryPagerActivity");
    super.onCreate(savedInstanceState);
    decorView = getWindow().getDecorView();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Captures the page on screen before the state is saved.
    currentPosition = viewPager.getCurrentItem();
    super.onSaveInstanceState(outState);
  }

  @SuppressLint("InlinedApi")
  public void hideSystemUi() {
    int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LOW_PROFILE;
    // The immersive flag exists only from KITKAT; older versions get the other flags alone.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;
    }
    decorView.setSystemUiVisibility(uiOptions);
  }

  public void showSystemUi() {
    // Keeps the layout flags so content stays laid out full-screen while the bars reappear; only
    // the flags that hide the bars are dropped.
    int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    decorView.setSystemUiVisibility(uiOptions);
  }

  private void insertAdSlides() {
    // Populate the slide list, inserting an ad slide every swipeInterval slides
    slideList.addAll(galleryCard.slides);
    // Ads are added only when there are more slides than swipeInterval. With swipeInterval 3 and 7
    // slides, ads go in at 2, 5 and 8, each insert growing the list to 8, 9 and 10 pages. Index 11
    // then stops the loop, so every third page is an ad and the last page is a slide.
    if (adPosition != null && slideList.size() > adPosition.swipeInterval) {
      int index = adPosition.swipeInterval - 1;
      do {
        AdSlide adSlide = new AdSlide(adPosition);
        slideList.add(index, adSlide);
        index += adPosition.swipeInterval;
      } while (index < slideList.size());
    }
  }

  void setUpPager() {
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);

    SectionModel section = galleryCard.getSection(configManager);
    String adName = "photo_gallery_transition_300x250";
    // Falls back to the bare ad name as the position id when the card has no section.
    final String sectionId = section != null ? section.getAdPosition(adName) : adName;
    adPosition = configManager.getAdRequestBuilder().findPosition(sectionId);

    // This guard keeps ads from being inserted twice if the pager is set up again on the same
    // instance.
    if (slideList.size() == 0) {
      insertAdSlides();
    }

    if (initialSlide != null) {
      // A requested slide overrides currentPosition; indexOf gives its page index with ads
      // counted.
      currentPosition = slideList.indexOf(initialSlide);
    }

    updateCaption(getSlidePosition(currentPosition));

    pagerAdapter = new SlidePagerAdapter(getSupportFragmentManager(), slideList);
    // Keeps two pages on each side of the current one alive.
    viewPager.setOffscreenPageLimit(2);
    viewPager.setAdapter(pagerAdapter);
    viewPager.setCurrentItem(currentPosition);
    lastPosition = currentPosition;
    viewPager.setPageTransformer(true, new ZoomOutPageTransformer());

    decorView.setOnSystemUiVisibilityChangeListener
            (new View.OnSystemUiVisibilityChangeListener() {
              @Override
              public void onSystemUiVisibilityChange(int flags) {
                // Controls are shown while the navigation bar is visible.
                final boolean visible = (flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;


                // While navigation is hidden, the controls fade out and slide down by their own
                // height; they return when it shows.
                controlsLayout.animate().alpha(visible ? 1.f : 0.f)
                        .translationY(visible ? 0 : controlsLayout.getHeight());
              }
            });

    showSystemUi();

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int pos) {
        SlideBase slide = slideList.get(pos);
        if (slide instanceof Slide) {
          updateCaption(getSlidePosition(pos));
          analyticsTracker.trackSlide((Slide)slide, galleryCard);
        } else {
          // Ad pages show no counter and no caption.
          updateCaption(-1);
        }
        analyticsTracker.trackSwipe("slideswipe", pos, lastPosition);
        // lastPosition starts at the requested slide's page, so the first swipe is reported from it.
        lastPosition = pos;
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }

    });
  }

  void initUi() {
    hideSystemUi();
  }

  /**
   * Converts a page index to a slide index by counting the non-ad pages before it. With ads at
   * pages 2 and 5, page 6 has four slides before it and maps to slide 4. Without an ad position
   * the page index is returned unchanged.
   */
  private int getSlidePosition(int pos) {
    if (adPosition != null) {
      int count = 0;
      for (int i = 0; i < pos; i++) {
        SlideBase slide = slideList.get(i);
        count = (slide instanceof AdSlide) ? count : count + 1;
      }
      pos = count;
    }
    return pos;
  }


  /**
   * -1 hides the counter and caption; any other value must be a valid index into
   * galleryCard.slides.
   */
  private void updateCaption(int index) {
    if (index == -1) {
      counterView.setVisibility(View.GONE);
      captionView.setVisibility(View.GONE);
    } else {
      counterView.setVisibility(View.VISIBLE);
      captionView.setVisibility(View.VISIBLE);
      counterView.setText(formatCounter(index));
      captionView.setText(galleryCard.slides.get(index).caption);
    }
  }

  private String formatCounter(int index) {
    // The counter is one-based: slide index 4 of 7 reads "5 of 7".
    return (galleryCard.slides == null) ? "" : (index + 1) + " of " + galleryCard.slides.size();
  }

  public void shareCard() {
    startActivity(galleryCard.createShareIntent(this));
    analyticsTracker.trackShare(galleryCard);
  }

  public void closeActivity() {
    supportFinishAfterTransition();
  }

  @Override
  public void bindAdCard(AdSlide adSlide, AdCard ad) {
    Log.d("PhotoGalleryActivity", "Ad failed to load, slide: " + adSlide);
    slideList.remove(adSlide);
    pagerAdapter.removeSlide(adSlide);
    pagerAdapter.notifyDataSetChanged();
    updateCaption(getSlidePosition(viewPager.getCurrentItem()));
  }

  @Override
  protected void onDestroy() {
    Log.d("PhotoGalleryActivity", "onDestroy");
    // Releases the window's decor view reference at teardown.
    decorView = null;
    super.onDestroy();
  }

  @Override
  protected void onStop() {
    Log.d("PhotoGalleryActivity", "onStop()");
    // Releases RenderScript resources each time the activity stops.
    RenderScriptManager.destroy();
    super.onStop();
  }

  public void toggleSystemUi() {
    // A clear hide-navigation flag means the bars are showing, so they are hidden; otherwise they
    // are shown.
    if ((decorView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
      hideSystemUi();
    } else {
      showSystemUi();
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Makes getIntent return the newest intent.
    setIntent(intent);
  }
}
