package com.alravik.bonnie.card_front.video;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.favorites.FavoritesProvider;
import com.alravik.bonnie.models.cards.VideoCard;
import com.alravik.bonnie.utils.AdobeAnalyticsTracker;
import com.alravik.bonnie.utils.BaseActivity;
import com.alravik.bonnie.utils.DimensionUtils;
import com.alravik.bonnie.utils.SdkVersions;
import com.alravik.bonnie.utils.ToolbarTintHelper;
import com.alravik.dolly.Indy500.R;
import com.newrelic.agent.android.NewRelic;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Full-screen video screen that hosts a VideoPlayerFragment. It switches immersive mode and
 * restyles the action bar according to orientation and controller visibility.
 */
public class VideoActivity extends BaseActivity {
  private VideoPlayerFragment videoPlayerFragment;

  FrameLayout playerFrame;
  private View decorView;
  private Drawable favoriteIconActive;
  MenuItem shareMenuItem;
  MenuItem favoriteMenuItem;

  FavoritesProvider favoritesManager;
  AdobeAnalyticsTracker analyticsTracker;
  ConfigManager configManager;

  VideoCard videoCard;

  @Override protected void onCreate(Bundle savedInstanceState) {
    NewRelic.setInteractionName("Display VideoActivity");
    super.onCreate(savedInstanceState);
    decorView = getWindow().getDecorView();
    // Starts outside immersive mode. The layout flags still lay the content out behind the system
    // bars.
    exitImmersiveMode();
    initFavoriteIcon();
  }

  private void initFavoriteIcon() {
    // mutate() keeps the color filter from changing the shared drawable used by other views.
    favoriteIconActive = ContextCompat.getDrawable(this, R.drawable.ic_favorite_white_24dp).mutate();
    favoriteIconActive.setColorFilter(ContextCompat.getColor(this, R.color.primaryColor), PorterDuff.Mode.SRC_IN);
  }

  void setupVideoPlayer() {
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
      // Pass all Ui change events to the video player so it can figure out if the controller
      // is visible or not and update its state accordingly
      if (videoPlayerFragment != null) {
        // The system UI counts as visible once the hide-navigation flag is cleared, that is, when
        // the navigation bar is back.
        final boolean systemUiVisible = (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
        videoPlayerFragment.onSystemUiVisibilityChanged(systemUiVisible);
      }
    });
    // The fragment is created and added only once. Later calls only refresh its layout.
    if (videoPlayerFragment == null) {
      videoPlayerFragment = FullVideoPlayerFragment
          .builder()
          .videoCard(videoCard)
          .build();

      getSupportFragmentManager().beginTransaction()
          .replace(R.id.video_player_frame, videoPlayerFragment, "videoPlayerFragment")
          .commit();
    }

    videoPlayerFragment.refreshLayout();
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (videoPlayerFragment != null) {
      videoPlayerFragment.refreshLayout();
    }
    updateActionBar();

    // Leaving landscape always exits immersive mode. Entering landscape does not enter it here.
    if (!isLandscape()) {
      exitImmersiveMode();
    }
  }

  public void closeActivity() {
    supportFinishAfterTransition();
  }

  public void onFavoriteClicked(MenuItem item) {
    favoritesManager.toggleFavorite(videoCard);

    // Rebuilding the menu runs onPrepareOptionsMenu and updateActionBar, so the icon reflects the
    // new favorite state.
    invalidateOptionsMenu();

    analyticsTracker.trackSaveArticle(videoCard);
  }

  public void onShareClicked(MenuItem item) {
    analyticsTracker.trackShare(videoCard);
    startActivity(videoCard.createShareIntent(this));
  }

  @Override public boolean onPrepareOptionsMenu(Menu menu) {
    updateActionBar();
    return super.onPrepareOptionsMenu(menu);
  }

  private boolean isLandscape() {
    return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
  }

  @SuppressLint("InlinedApi")
  public void enterImmersiveMode() {
    // With HIDE_NAVIGATION alone, any touch brings the bars back. On KitKat and newer, IMMERSIVE
    // keeps them hidden until the user swipes from an edge.
    int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;
    }
    // Set the content to appear under the system bars so that the content doesn't resize when the
    // system bars hide and show.
    decorView.setSystemUiVisibility(uiOptions);
  }

  public void exitImmersiveMode() {
    int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    // Set the content to appear under the system bars so that the content doesn't resize when the
    // system bars hide and show.
    decorView.setSystemUiVisibility(uiOptions);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP) void updateActionBar() {
    boolean drawDarkFavorite;
    // Requires videoPlayerFragment to be set. Dark icons on white are used when the controller is
    // visible or in portrait. White icons on the gradient are used only in landscape with the
    // controller hidden.
    if (videoPlayerFragment.isControllerVisible() || !isLandscape()) {
      // If the UI bar is visible, then use the dark theme for the action bar
      drawDarkFavorite = true;
    } else {
      drawDarkFavorite = false;
    }

    // Reset the action bar colors
    ToolbarTintHelper.initColors(this);
    if (isLandscape()) {
      // The headline is shown only in landscape.
      setTitle(videoCard.headline);
    } else {
      setTitle("");
    }
    ActionBar actionBar = getSupportActionBar();
    if (actionBar == null) {
      Log.e("VideoActivity", "ActionBar was null when we expected it to exist!");
      return;
    }

    int textColor = Color.parseColor(drawDarkFavorite ? "#212121" : "#FFFFFF");
    View toolbar = findViewById(R.id.action_bar);
    // Tints every ImageButton in the toolbar, such as the up arrow, to match the icons.
    if (toolbar != null && toolbar instanceof ViewGroup) {
      ViewGroup toolbarViewGroup = (ViewGroup) toolbar;
      for (int i = 0; i < toolbarViewGroup.getChildCount(); i++) {
        View child = toolbarViewGroup.getChildAt(i);
        if (child instanceof ImageButton) {
          ((ImageButton) child).setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        }
      }
    }

    if (favoriteMenuItem == null) {
      // if this is the first time, since onCreateOptionsMenu is called after onPrepareOptionsMenu
      // we need to force another call to invalidateOptionsMenu() to make sure our icon gets set
      // in the correct color
      invalidateOptionsMenu();
    } else {
      // The menu items already exist, so change their Drawables in place without recreating
      // the entire menu.

      if (drawDarkFavorite) {
        // If the UI bar is visible, then use the dark theme for the action bar, and place the
        // action bar on solid white
        favoriteMenuItem.setIcon(R.drawable.ic_favorite_outline_grey_900_24dp);
        shareMenuItem.setIcon(R.drawable.ic_share_grey_900_24dp);

        actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        if (SdkVersions.isLollipopOrNewer()) {
          actionBar.setElevation(DimensionUtils.dpToPx(this, 4f));
        }
      } else {
        // If neither bar is visible, then put the action bar on a translucent gradient
        favoriteMenuItem.setIcon(R.drawable.ic_favorite_outline_white_24dp);
        shareMenuItem.setIcon(R.drawable.ic_share_white_24dp);
        actionBar.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.top_translucent_shadow_bg));
      }

      // Checked last, so the active icon replaces whichever outline icon was set above.
      if (favoritesManager.isFavorite(videoCard)) {
        favoriteMenuItem.setIcon(favoriteIconActive);
      }

    }
  }

  @Override protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
  }
}
