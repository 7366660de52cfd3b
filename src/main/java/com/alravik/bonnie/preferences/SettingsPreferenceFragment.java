/*
 * Concrete settings screen that supplies the base fragment's collaborators and inflates the
 * preferences XML. It binds every preference field by its string key and routes each preference
 * click or change to a base-class handler. onCreate sets the collaborators before the base
 * onCreate and before inflation, because addPreferencesFromResource ends by calling
 * setupPreferences, which needs them. The two download event handlers and two scheduling methods
 * are overridden only to post the base version to the main thread through UiThreadExecutor. A
 * static Builder creates instances with their arguments attached.
 */
package com.alravik.bonnie.preferences;

import android.os.Bundle;
import android.support.v14.preference.MultiSelectListPreference;
import android.support.v14.preference.SwitchPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.banners.DefaultCategoryDialog;
import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.offline.AppOfflineDownloader;
import com.alravik.bonnie.offline.DownloadCompleteEvent;
import com.alravik.bonnie.offline.DownloadProgressEvent;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;
import com.alravik.bonnie.utils.ConnectivityNetworkStatus;
import com.alravik.bonnie.utils.SharedFontSizeManager;
import com.alravik.dolly.Indy500.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.greenrobot.eventbus.Subscribe;

/**
 * Overrides only wiring and threading; the settings behavior itself stays in
 * BasePreferenceFragment.
 */
public final class SettingsPreferenceFragment extends BasePreferenceFragment implements
    HasViews {
  /**
   * Set in onCreateView and cleared in onDestroyView, so view lookups return null outside that
   * span.
   */
  private View rootView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this fragment's notifier current while creating and restores the previous one at the
    // end, leaving the shared notifier as it was found.
    OnViewChangedNotifier previousViewBinder = OnViewChangedNotifier.replaceNotifier(injector);
    // Must come before the super call and inflation, since setupPreferences, run at the end of
    // addPreferencesFromResource, reads appConfig, connectivity and the other collaborators.
    initDependencies(savedInstanceState);
    // The base onCreate names the SharedPreferences file, which must happen before the XML below
    // is inflated.
    super.onCreate(savedInstanceState);
    // This class's override of addPreferencesFromResource also binds the fields, attaches the
    // listeners and runs setupPreferences.
    addPreferencesFromResource(R.xml.preferences);
    OnViewChangedNotifier.replaceNotifier(previousViewBinder);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Unchecked cast to the caller's view type; returns null before the view exists or after it is
    // destroyed.
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The view built by the preference library is kept for internalFindViewById.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops the reference so the fragment does not hold on to the destroyed view.
    rootView = null;
  }

  private void initDependencies(Bundle savedInstanceState) {
    // Each collaborator is built from the host activity, which is available by onCreate.
    offlinePrefs = new OfflinePreferences(getActivity());
    appConfig = ThreadedConfigManager.getInstance(getActivity());
    tracker = AsyncAnalyticsTracker.getInstance(getActivity());
    bannerManager = DefaultCategoryDialog.create(getActivity());
    offlineManager = AppOfflineDownloader.getInstance(getActivity());
    connectivity = ConnectivityNetworkStatus.create(getActivity());
    textSizeStore = SharedFontSizeManager.getInstance(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Tells the views-changed listeners registered on this notifier that the view now exists.
    injector.notifyViewChanged(this);
  }

  public static SettingsPreferenceFragment.Builder builder() {
    return new SettingsPreferenceFragment.Builder();
  }

  @Override
  public void addPreferencesFromResource(int preferencesResId) {
    // Inflates first so that the findPreference calls below can find their keys.
    super.addPreferencesFromResource(preferencesResId);
    // Each key must exist in the XML with the declared type: a mismatched type throws
    // ClassCastException, and a missing key leaves the field null.
    profileCategory = (PreferenceCategory) findPreference(getString(R.string.pref_key_group_profile));
    offlineCategory = (PreferenceCategory) findPreference(getString(R.string.pref_key_group_offline_mode));
    aboutCategory = (PreferenceCategory) findPreference(getString(R.string.pref_key_group_about));
    notificationsCategory = (PreferenceCategory) findPreference(getString(R.string.pref_key_group_notifications));
    quietTimeSwitch = (SwitchPreference) findPreference(getString(R.string.pref_key_quiet_time_enabled));
    textSizePreference = (ListPreference) findPreference(getString(R.string.pref_key_article_text_size));
    bannersPreference = findPreference(getString(R.string.pref_key_banners));
    quietStartPreference = (TimePreference) findPreference(getString(R.string.pref_key_quiet_time_start));
    quietEndPreference = (TimePreference) findPreference(getString(R.string.pref_key_quiet_time_end));
    appVersionPreference = findPreference(getString(R.string.pref_key_app_version));
    logInOutPreference = findPreference(getString(R.string.pref_key_log_in_out));
    manageAccountPreference = findPreference(getString(R.string.pref_key_manage_account));
    activatePreference = findPreference(getString(R.string.pref_key_activate_account));
    googleSubscriptionPreference = findPreference(getString(R.string.pref_key_manage_google_subscription));
    offlineModeSwitch = (SwitchPreference) findPreference(getString(R.string.pref_key_offline_mode_enabled));
    scheduleConditionsPreference = (MultiSelectListPreference) findPreference(getString(R.string.pref_key_offline_schedule_conditions));
    downloadNowPreference = findPreference(getString(R.string.pref_key_offline_mode_download_now));
    frontsPreference = (MultiSelectListPreference) findPreference(getString(R.string.pref_key_offline_mode_fronts));
    storagePreference = (StoragePreference) findPreference(getString(R.string.pref_key_offline_storage));
    {
      // The interval preference is not kept in a field; it is looked up only to attach its
      // listener.
      Preference preference = findPreference(getString(R.string.pref_key_offline_schedule_interval));
      if (preference != null) {
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Returning true lets the preference save the new value; the posted rescheduling in
            // onScheduleChanged runs after that save.
            onScheduleChanged(preference);
            return true;
          }
        });
      }
    }
    {
      Preference preference = scheduleConditionsPreference;
      if (preference != null) {
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {
            onScheduleChanged(preference);
            return true;
          }
        });
      }
    }
    {
      Preference preference = frontsPreference;
      if (preference != null) {
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {
            // A fronts change reschedules jobs and redraws the section-count summary through the
            // same handler.
            onScheduleChanged(preference);
            return true;
          }
        });
      }
    }
    {
      Preference preference = quietTimeSwitch;
      if (preference != null) {
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {
            // A SwitchPreference delivers its new value as a Boolean, which is unboxed here.
            setQuietTimeEnabled((boolean) newValue, preference);
            return true;
          }
        });
      }
    }
    {
      Preference preference = quietStartPreference;
      if (preference != null) {
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {
            // The time preference delivers epoch milliseconds as a String; Long.valueOf throws
            // NumberFormatException on non-numeric text.
            setQuietTime(Long.valueOf((String) newValue), preference);
            return true;
          }
        });
      }
    }
    {
      Preference preference = quietEndPreference;
      if (preference != null) {
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {
            setQuietTime(Long.valueOf((String) newValue), preference);
            return true;
          }
        });
      }
    }
    {
      Preference preference = textSizePreference;
      if (preference != null) {
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {
            // The list preference delivers the chosen entry value as a String.
            setArticleTextSize((String) newValue);
            return true;
          }
        });
      }
    }
    {
      Preference preference = downloadNowPreference;
      if (preference != null) {
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(Preference preference) {
            // Returning true from a click listener marks the click as handled.
            startOfflineDownload();
            return true;
          }
        });
      }
    }
    {
      Preference preference = logInOutPreference;
      if (preference != null) {
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(Preference preference) {
            // Logs out or opens the login dialog, depending on the current registry.
            onLogInOutClick();
            return true;
          }
        });
      }
    }
    {
      Preference preference = manageAccountPreference;
      if (preference != null) {
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(Preference preference) {
            onManageAccountClick();
            return true;
          }
        });
      }
    }
    {
      Preference preference = activatePreference;
      if (preference != null) {
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(Preference preference) {
            onActivateAccountClick();
            return true;
          }
        });
      }
    }
    {
      Preference preference = googleSubscriptionPreference;
      if (preference != null) {
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(Preference preference) {
            onManageGoogleSubscriptionClick();
            return true;
          }
        });
      }
    }
    {
      // The notifications entry has no field; it is looked up here only to attach its click
      // listener.
      Preference preference = findPreference(getString(R.string.pref_key_notifications));
      if (preference != null) {
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(Preference preference) {
            onNotificationsClick();
            return true;
          }
        });
      }
    }
    {
      Preference preference = bannersPreference;
      if (preference != null) {
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(Preference preference) {
            onBannersClick();
            return true;
          }
        });
      }
    }
    {
      // The review and feedback entries are likewise looked up only to attach their click
      // listeners.
      Preference preference = findPreference(getString(R.string.pref_key_review));
      if (preference != null) {
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(Preference preference) {
            onReviewClick();
            return true;
          }
        });
      }
    }
    {
      Preference preference = findPreference(getString(R.string.pref_key_send_feedback));
      if (preference != null) {
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(Preference preference) {
            onFeedbackClick();
            return true;
          }
        });
      }
    }
    {
      Preference preference = appVersionPreference;
      if (preference != null) {
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(Preference preference) {
            // Taps on the version row count toward opening the debug screen.
            onDebugClick();
            return true;
          }
        });
      }
    }
    // Runs last, after every field and listener is set, because it reads those fields.
    setupPreferences();
  }

  @Subscribe
  @Override
  public void onEvent(final DownloadProgressEvent downloadProgressEvent) {
    // runTask posts the base handler to the main thread's handler with no delay, so dialog and
    // preference updates happen on the UI thread whatever thread EventBus delivered on.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        SettingsPreferenceFragment.super.onEvent(downloadProgressEvent);
      }
    }, 0L);
  }

  @Subscribe
  @Override
  public void onEvent(final DownloadCompleteEvent downloadCompleteEvent) {
    // Completion events take the same main-thread route as progress events before reaching the
    // base handler.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        SettingsPreferenceFragment.super.onEvent(downloadCompleteEvent);
      }
    }, 0L);
  }

  @Override
  void rescheduleOfflineMode() {
    // Posting defers the base rescheduling to a later main-loop pass, after a triggering change
    // listener has returned and its preference has saved the new value.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        SettingsPreferenceFragment.super.rescheduleOfflineMode();
      }
    }, 0L);
  }

  @Override
  void updateFrontsSummary() {
    // Deferred the same way, so getValues in the base method sees the newly saved fronts selection
    // when counting.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        SettingsPreferenceFragment.super.updateFrontsSummary();
      }
    }, 0L);
  }

  /**
   * Collects arguments in the inherited args bundle; build returns the fragment typed as the base
   * class.
   */
  public static class Builder extends
      FragmentBuilder<SettingsPreferenceFragment.Builder, BasePreferenceFragment> {
    @Override
    public BasePreferenceFragment build() {
      SettingsPreferenceFragment fragment = new SettingsPreferenceFragment();
      // Each build creates a new fragment carrying the collected arguments.
      fragment.setArguments(args);
      return fragment;
    }
  }
}
