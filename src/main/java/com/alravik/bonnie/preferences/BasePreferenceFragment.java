/*
 * Builds and runs the app's settings screen: account and subscription entries, offline download
 * options, notification quiet time, article text size, and about and legal links. A subclass
 * supplies the collaborator and preference fields. Then setupPreferences fills in values and
 * starts two account loads, auto-login and Google Play billing, each reporting back through
 * updateAccountPreferences; the blocking loading dialog closes once both have reported. While the
 * fragment is started, download events arrive over EventBus, are kept per section in
 * downloadProgress and are averaged into one progress dialog. Turning offline mode off moves every
 * offline preference except the switch into pendingOfflinePreferences, and turning it on adds them
 * back. Quiet-time values are read from and written to Urban Airship's push manager, with a fixed
 * default window when none is stored.
 */
package com.alravik.bonnie.preferences;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v14.preference.MultiSelectListPreference;
import android.support.v14.preference.SwitchPreference;
import android.support.v4.app.DialogFragment;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.alravik.bonnie.DebugScreenActivity_;
import com.alravik.bonnie.banners.CategoryDialog;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.feedback.FeedbackTypeDialog;
import com.alravik.bonnie.models.config.Legal;
import com.alravik.bonnie.models.config.MonetizationType;
import com.alravik.bonnie.models.realm.RealmSectionData;
import com.alravik.bonnie.offline.DownloadCompleteEvent;
import com.alravik.bonnie.offline.DownloadProgressEvent;
import com.alravik.bonnie.offline.OfflineDownloader;
import com.alravik.bonnie.offline.OfflineJobCreator;
import com.alravik.bonnie.offline.OfflineSyncJob;
import com.alravik.bonnie.playstore.PlayStoreClient;
import com.alravik.bonnie.ratedialog.InjectedRateAppDialog;
import com.alravik.bonnie.subscription.GooglePlayUserData;
import com.alravik.bonnie.subscription.LoginDialogFragment;
import com.alravik.bonnie.subscription.NoOpBillingListener;
import com.alravik.bonnie.subscription.ProgressLoginDialogFragment;
import com.alravik.bonnie.subscription.SubscriptionRegistry;
import com.alravik.bonnie.subscription.SubscriptionWebLoginFragment;
import com.alravik.bonnie.urban_airship.PushAlertsMenu;
import com.alravik.bonnie.utils.AdobeAnalyticsTracker;
import com.alravik.bonnie.utils.CustomTabsHelper;
import com.alravik.bonnie.utils.FontSizeManager;
import com.alravik.bonnie.utils.NetworkStatus;
import com.alravik.dolly.Indy500.R;
import com.alravik.samdroid.AutoLoginListener;
import com.alravik.samdroid.LoginListener;
import com.alravik.samdroid.SamFacade;
import com.alravik.samdroid.models.UserData;
import com.alravik.samdroid.models.UserDataBase;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import io.realm.Realm;
import io.realm.RealmResults;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Settings screen showing all preferences.
 */
public class BasePreferenceFragment extends PreferenceFragmentCompat
    implements AutoLoginListener, LoginListener {

  /**
   * These collaborators are assigned by the subclass's initDependencies before onCreate reaches
   * this class, and are only read here.
   */
  OfflinePreferences offlinePrefs;
  ConfigManager appConfig;
  AdobeAnalyticsTracker tracker;
  CategoryDialog bannerManager;
  OfflineDownloader offlineManager;
  NetworkStatus connectivity;
  FontSizeManager textSizeStore;

  //region Views

  PreferenceCategory profileCategory;
  /**
   * These category and preference fields are looked up by key in the subclass's
   * addPreferencesFromResource, which then calls setupPreferences, so every method here assumes
   * they are already set.
   */
  PreferenceCategory offlineCategory;
  PreferenceCategory aboutCategory;
  PreferenceCategory notificationsCategory;

  SwitchPreference quietTimeSwitch;
  ListPreference textSizePreference;

  Preference bannersPreference;
  TimePreference quietStartPreference;
  TimePreference quietEndPreference;
  Preference appVersionPreference;

  Preference logInOutPreference;
  Preference manageAccountPreference;
  Preference activatePreference;
  Preference googleSubscriptionPreference;

  SwitchPreference offlineModeSwitch;
  MultiSelectListPreference scheduleConditionsPreference;
  Preference downloadNowPreference;
  MultiSelectListPreference frontsPreference;
  StoragePreference storagePreference;

  /**
   * Shown by setupPreferences and dismissed by updateAccountPreferences once loadCount reaches 2.
   */
  private MaterialDialog loadingDialog;
  /**
   * Created on demand by showDownloadProgressDialog; once dismissed, it is replaced by a new
   * dialog on the next download event.
   */
  private MaterialDialog downloadDialog;

  // Offline preferences that are hidden while offline mode is disabled
  private List<Preference> pendingOfflinePreferences = new ArrayList<>();

  //endregion

  // Number of times debug button has been clicked
  private int debugClickCount;

  // Toast that gets shown if debug button is clicked multiple times
  private Toast toast;

  /**
   * Stays null when the device has no in-app billing service, which is why onDestroy checks it
   * before calling release.
   */
  private BillingProcessor billingProcessor;

  // Current load count
  private int loadCount;

  // used to store download progress as part of a batch download. When a batch download is started,
  // each event of progress will be stored in this variable as (section_name, download progress)
  private Map<String, Integer> downloadProgress = new HashMap<>();

  /**
   * Formats the last-sync time with US month names, for example "Mar 5 at 3:07 PM".
   */
  private static SimpleDateFormat timeFormat
      = new SimpleDateFormat("MMM d 'at' h:mm aaa", Locale.US);

  /**
   * Default quiet window used whenever the push manager has none stored; index 0 is the start and
   * index 1 the end.
   */
  public static Date[] quietTimes;

  static {
    // The two dates fall on consecutive days, so the window runs from 20:00 to 06:00 the next
    // morning and the end comes after the start.
    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US);
    try {
      quietTimes = new Date[]{format.parse("01/01/2000 20:00"), format.parse("01/02/2000 6:00")};
    } catch (ParseException e) {
      e.printStackTrace();
    }
  }

  //region Lifecycle methods

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must be set before any preference is inflated so that every preference on this screen reads
    // and writes the "SettingsPrefs" file; the subclass inflates only after this super call
    // returns.
    getPreferenceManager().setSharedPreferencesName("SettingsPrefs");
  }

  /**
   * Left empty because the subclass's onCreate inflates the XML itself through
   * addPreferencesFromResource.
   */
  @Override public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    // Preferences are added by the subclass in addPreferencesFromResource
  }

  @Override public void onStart() {
    super.onStart();
    // Registering in onStart and unregistering in onStop means download events reach this fragment
    // only while it is started.
    EventBus.getDefault().register(this);
  }

  @Override public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  //endregion

  //region Preference click handling

  @Override public void onDisplayPreferenceDialog(Preference preference) {
    // Stays null for every other preference type, which hands that preference to the library's
    // default dialog handling below.
    DialogFragment dialog = null;

    // Pick a custom dialog for the custom preference types
    if (preference instanceof TimePreference) {
      dialog = new TimePreferenceDialog();
      Bundle bundle = new Bundle(1);
      // The custom time dialog finds its preference through this "key" argument.
      bundle.putString("key", preference.getKey());
      dialog.setArguments(bundle);
    } else if (preference instanceof FrontMultiSelectListPreference) {
      // Checked ahead of the general multi-select branch so that a preference matching both types
      // gets the more specific dialog.
      dialog = FrontMultiSelectListPreferenceDialogFragment.newInstance(preference.getKey());
    } else if (preference instanceof MultiSelectListPreference) {
      dialog = MultiSelectListPreferenceDialogFragment.newInstance(preference.getKey());
    }

    if (dialog != null) {
      // Lets the dialog reach back to this fragment to find the preference it edits.
      dialog.setTargetFragment(this, 0);
      // Uses the same tag as the library's own preference dialogs.
      dialog.show(getFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
    } else {
      super.onDisplayPreferenceDialog(preference);
    }
  }

  @SuppressLint("ShowToast") void setupPreferences() {
    // The loading dialog and the counter reset must come before initBilling, because its callbacks
    // call updateAccountPreferences, which dismisses this dialog.
    loadingDialog = new MaterialDialog.Builder(getActivity())
        .progress(true, 0).cancelable(false).content(R.string.pref_offline_loading).show();
    loadCount = 0;

    initBilling();
    // One reusable toast lets repeated debug clicks replace the countdown text instead of queuing
    // a new toast for each click.
    toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);

    appVersionPreference.setSummary("v4.2.198");

    // Step 0 only redraws the account entries from the registry and does not count toward closing
    // the loading dialog.
    updateAccountPreferences(0);
    initPreferenceState();
    loadQuietTimes();
    addLegalPreferences();
    hideBannersIfNone();
    setTextSizeValue();
  }

  private void initPreferenceState() {
    OfflineJobCreator.logJobs();

    // The listener returns onOfflineModeChanged's result, so a false result leaves the switch
    // unchanged.
    offlineModeSwitch.setOnPreferenceChangeListener((preference, newValue) -> onOfflineModeChanged((Boolean) newValue, preference));
    updateLastSyncSummary();
    updateFrontsSummary();

    if (!offlinePrefs.getOfflineModeEnabled().get()) {
      hideOfflinePreferences();
    }

    // No telephony (WiFi-only device), remove the first schedule condition
    if (!connectivity.hasTelephony()) {
      CharSequence[] entries  = scheduleConditionsPreference.getEntries();
      CharSequence[] removeFirstEntry = Arrays.copyOfRange(entries, 1, entries.length);
      scheduleConditionsPreference.setEntries(removeFirstEntry);

      CharSequence[] entryValues  = scheduleConditionsPreference.getEntryValues();
      CharSequence[] removeFirstEntryValue = Arrays.copyOfRange(entryValues, 1, entryValues.length);
      scheduleConditionsPreference.setEntryValues(removeFirstEntryValue);

      // Reset the summary to empty
      scheduleConditionsPreference.setSummary("");
    }
  }

  private void updateLastSyncSummary() {
    String lastSynced = null;
    Realm realm = Realm.getDefaultInstance();
    // Sorted ascending by lastUpdated, so last() is the most recently updated section.
    RealmResults<RealmSectionData> results = realm
        .where(RealmSectionData.class)
        .findAllSorted("lastUpdated");

    // With no stored sections, lastSynced stays null and the summary falls back to the "never"
    // text.
    if (results.size() > 0) {
      long time = results.last().realmGet$lastUpdated();
      lastSynced = timeFormat.format(new Date(time));
    }
    // The timestamp has already been copied out, so the Realm can be closed before the UI is
    // updated.
    realm.close();

    if (lastSynced == null) {
      lastSynced = getString(R.string.pref_offline_sync_never);
    }

    downloadNowPreference.setSummary(getString(R.string.pref_offline_last_synced, lastSynced));
  }

  void startOfflineDownload() {
    // Without a network, the download is not started and a dialog asks for a connection instead.
    if (connectivity.isNetworkConnected()) {
      offlineManager.start();
    } else {
      new MaterialDialog.Builder(getActivity())
          .content(R.string.pref_offline_valid_connection)
          .positiveText("OK")
          .show();
    }
  }

  @Subscribe
  public void onEvent(DownloadProgressEvent downloadProgressEvent) {
    // Keyed by section name, so each new event overwrites that section's earlier percent; the 100L
    // factor makes the multiplication run in at least long arithmetic before the division by the
    // total.
    downloadProgress.put(downloadProgressEvent.sectionName,
            Math.round(100L * downloadProgressEvent.downloaded / downloadProgressEvent.total));
    updateDownloadProgress();
  }

  @Subscribe
  public void onEvent(DownloadCompleteEvent downloadCompleteEvent) {
    // With no fronts selected, the event is dropped without opening any dialog.
    if (offlinePrefs.getOfflineModeFronts().getOr(new HashSet<>()).isEmpty()) {
      Log.e("PreferenceFragment", "No fronts are enabled, don't show any dialog here");
      return;
    }

    // Opens the progress dialog even when a completion event is the first one seen.
    showDownloadProgressDialog();

    // A null section name marks the end of the whole batch; a named one reports a single section
    // finishing.
    if (downloadCompleteEvent.sectionName == null) {
      // The error flag is checked first, so an event with both flags set shows the error message.
      if (downloadCompleteEvent.error) {
        downloadDialog.dismiss();
        new MaterialDialog.Builder(getContext())
                .content(R.string.pref_offline_download_error)
                .positiveText("OK")
                .show();
      } else if (downloadCompleteEvent.success) {
        downloadDialog.dismiss();
        new MaterialDialog.Builder(getContext())
                .content(R.string.pref_offline_download_success)
                .positiveText("OK")
                .show();

        // Download is done, refresh storage and last sync summary
        refreshOfflineCategory();
        updateLastSyncSummary();
      }

      // All downloads are done, reset the download progress
      downloadProgress.clear();
    } else {
      // Update the progress.
      if(downloadCompleteEvent.success) {
        // A finished section counts as 100; a failed one keeps its last reported percent, or 0 if
        // it never reported, so it still weighs in the average.
        downloadProgress.put(downloadCompleteEvent.sectionName, 100);
      } else if(downloadProgress.get(downloadCompleteEvent.sectionName) == null) {
        downloadProgress.put(downloadCompleteEvent.sectionName, 0);
      }

      updateDownloadProgress();
    }
  }

  private void showDownloadProgressDialog() {
    // Reuses the dialog while it is showing; after the user skips, the next event builds a fresh
    // one.
    if (downloadDialog == null || !downloadDialog.isShowing()) {
      // A determinate 0 to 100 bar that the back key and outside taps cannot close; only the skip
      // button closes it, and that button also cancels the download.
      downloadDialog = new MaterialDialog.Builder(getContext())
              .content(R.string.pref_offline_download_in_progress)
              .progress(false, 100)
              .negativeText(R.string.pref_offline_download_skip)
              .onNegative((dialog, which) -> offlineManager.cancel())
              .cancelable(false)
              .show();
    }
  }

  private void updateDownloadProgress() {
    // Makes sure downloadDialog is non-null before its progress is set.
    showDownloadProgressDialog();

    // Averages the per-section percentages by adding them and then dividing once, so no part is
    // lost to rounding. With {50, 100}, the result is 150 / 2 = 75.
    int calculatedProgress = 0;
    Collection<Integer> progressValues = downloadProgress.values();
    for (int progress : progressValues) {
      calculatedProgress += progress;
    }
    // Both callers store an entry before calling, so the map is never empty here; the division
    // truncates, for example {33, 34} gives 67 / 2 = 33.
    calculatedProgress /= progressValues.size();

    downloadDialog.setProgress(calculatedProgress);
  }

  private void refreshOfflineCategory() {
    // Remove and re-add storage preference
    offlineCategory.removePreference(storagePreference);
    offlineCategory.addPreference(storagePreference);
  }

  /**
   * Turns offline mode on or off
   */
  private boolean onOfflineModeChanged(boolean enabled, Preference preference) {
    updateLastSyncSummary();

    if (enabled) {
      // Enabling takes effect at once: jobs are rescheduled and the hidden offline entries come
      // back.
      rescheduleOfflineMode();
      addOfflinePreferences();
      // True lets the switch store the new value.
      return true;
    } else {
      // Ask for confirmation before disabling, since it clears the offline data
      new MaterialDialog.Builder(getActivity()).content(R.string.offline_mode_disable_dialog)
          .positiveText(R.string.offline_mode_disable_dialog_disable).onPositive((dialog, which) -> {
            // Stored offline data is cleared before rescheduling, so the storage entry and sync
            // summary refreshed below show the emptied state.
            OfflineSyncJob.clearOfflineData();

            rescheduleOfflineMode();
            refreshOfflineCategory();
            updateLastSyncSummary();

            // Hide other settings
            offlineModeSwitch.setChecked(false);
            hideOfflinePreferences();
        }).negativeText(R.string.offline_mode_disable_dialog_cancel).show();
      // Rejects the change for now; only the positive button turns the switch off.
      return false;
    }
  }

  private void addOfflinePreferences() {
    for (Preference preference : pendingOfflinePreferences) {
      offlineCategory.addPreference(preference);
    }
  }

  private void hideOfflinePreferences() {
    // Walks from the end so that removing index i does not shift the indices still to be visited.
    for (int i = offlineCategory.getPreferenceCount() - 1; i >= 0; i--) {
      Preference preference = offlineCategory.getPreference(i);
      // The switch itself stays so the user can turn offline mode back on.
      if (preference != offlineModeSwitch) {
        offlineCategory.removePreference(preference);
        pendingOfflinePreferences.add(preference);
      }
    }
  }

  /**
   * Called when any components of the scheduler config changes, need to cancel existing jobs and
   * reschedule them.
   */
  void onScheduleChanged(Preference preference) {
    // Runs for interval, conditions and fronts changes; the subclass posts both calls to the main
    // thread, so they run after the changed value is saved.
    rescheduleOfflineMode();
    updateFrontsSummary();
  }

  /**
   * Reschedules existing jobs
   */
  void rescheduleOfflineMode() {
    // An interval value of "0" means no schedule: with offline mode on and an interval of "0", all
    // jobs are cancelled.
    boolean enabled = offlinePrefs.getOfflineModeEnabled().get();
    boolean zeroInterval = "0".equals(offlinePrefs.getOfflineScheduleInterval().get());

    Log.d("PreferenceFragment", "Rescheduling offline mode changed, should schedule: " + (enabled && !zeroInterval));

    if(enabled && !zeroInterval) {
      // Schedule the offline jobs
      OfflineJobCreator.scheduleJob(offlinePrefs);
    } else {
      OfflineJobCreator.cancelAll();
    }
  }

  void updateFrontsSummary() {
    // getValues is the set of selected fronts; its size picks the plural form and fills in the
    // count, so a size of 1 gives the singular text.
    int numFronts = frontsPreference.getValues().size();
    String quantityString = getResources().getQuantityString(R.plurals.offline_sections,
            numFronts, numFronts);
    frontsPreference.setSummary(quantityString);
  }

  //endregion

  private void initBilling() {
    // Load any subscriptions from Sam and Google Play, then call updateAccountPreferences
    SubscriptionRegistry.clearSubscriptions();
    // The result comes back through this fragment's listener methods below, each of which ends in
    // updateAccountPreferences(2).
    SamFacade.autoLogin(getActivity(), this);

    if (BillingProcessor.isIabServiceAvailable(getActivity())) {
      // Billing is the second load; its initialization callback reports step 1.
      billingProcessor = new BillingProcessor(getActivity(), appConfig.getGooglePlayIapLicenseKey(),
              new NoOpBillingListener() {
                @Override
                public void onBillingInitialized() {
                  // Adds one registry entry for each owned subscription product id, built from
                  // that subscription's transaction details.
                  for (String listed : billingProcessor.listOwnedSubscriptions()) {
                    TransactionDetails details = billingProcessor.getSubscriptionTransactionDetails(listed);
                    SubscriptionRegistry.addSubscription(new GooglePlayUserData(details));
                  }

                  updateAccountPreferences(1);
                }
              });
    } else {
      Log.e("PreferenceFragment", "This device does not support in-app billing");
      // A device without billing still reports step 1, so the loading dialog can close.
      updateAccountPreferences(1);
    }
  }

  // Hide the banners preference if no banners are configured
  private void hideBannersIfNone() {
    // The banners entry is removed, not disabled, when the config lists no banners.
    if (appConfig.getBanners().isEmpty()) {
      notificationsCategory.removePreference(bannersPreference);
    }
  }

  @Override public void onDestroy() {
    if (billingProcessor != null) {
      billingProcessor.release();
    }
    super.onDestroy();
  }

  //region Account related details

  private void updateAccountPreferences(int step) {
    // Nonzero steps mark finished loads, 1 for billing and 2 for login; the short-circuit skips
    // the increment for step 0, so the dialog closes on the second reported load.
    if (step != 0 && ++loadCount >= 2) {
      loadingDialog.dismiss();
    }

    // A free app loses the whole profile category.
    if (appConfig.getMonetization() == MonetizationType.FREE) {
      // Remove subscription details, as app isn't monetized
      getPreferenceScreen().removePreference(profileCategory);
    } else {
      // Resets to the logged-out layout first, with only log-in and activate shown; the loop below
      // then adds entries back for each account.
      profileCategory.removePreference(googleSubscriptionPreference);
      profileCategory.removePreference(manageAccountPreference);
      profileCategory.addPreference(activatePreference);
      logInOutPreference.setTitle(R.string.pref_log_in);
      // Any account at all removes the activate entry; with several accounts of one type, the
      // summary ends up showing the last one's info.
      for (UserDataBase account : SubscriptionRegistry.getSubscriptions()) {
        profileCategory.removePreference(activatePreference);
        // If GooglePlayUserData add the subscription preference to the profileCategory
        if (account instanceof GooglePlayUserData) {
          profileCategory.addPreference(googleSubscriptionPreference);
          googleSubscriptionPreference
              .setSummary(account.getSecondaryAccountInfo());
        } else if (account instanceof UserData) {
          logInOutPreference.setTitle(R.string.pref_log_out);
          profileCategory.addPreference(manageAccountPreference);
          manageAccountPreference.setSummary(account.getSecondaryAccountInfo());
        }
      }
    }
  }

  //endregion

  //region Urban Airship / Notification methods

  private void loadQuietTimes() {
    PushManager notificationPrefs = UAirship.shared().getPushManager();

    Date[] times = notificationPrefs.getQuietTimeInterval();
    // Falls back to the default window when nothing is stored; quietTimes is only read here, not
    // changed.
    if(times == null) {
      Log.d("PreferenceFragment", "UrbanAirship missing quiet times, using defaults");
      times = quietTimes;
    }

    quietTimeSwitch.setChecked(notificationPrefs.isQuietTimeEnabled());
    // Index 0 feeds the start preference and index 1 the end, both as epoch milliseconds.
    quietStartPreference.setTime(times[0].getTime());
    quietEndPreference.setTime(times[1].getTime());
  }

  //endregion

  //region App Info

  private void setTextSizeValue() {
    textSizePreference.setValue(textSizeStore.getTextSize());
  }

  private void addLegalPreferences() {
    // A null legal list adds no rows.
    if(appConfig.getLegal() != null) {
      for (Legal legal : appConfig.getLegal()) {
        String url = replaceSiteToken(legal.url);

        // Each legal link becomes a runtime preference, appended to the about category after the
        // entries from the XML.
        Preference preference = new Preference(getPreferenceManager().getContext());
        preference.setTitle(legal.name);
        preference.setOnPreferenceClickListener(new LegalLinkClickListener(url));
        aboutCategory.addPreference(preference);
      }
    }
  }

  //endregion

  //region Preference click listeners

  void onLogInOutClick() {
    // When the latest registry entry is a UserData account, the click logs out; otherwise it opens
    // the login dialog, whose success comes back through onLoginSuccess.
    if (SubscriptionRegistry.getLatest() instanceof UserData) {
      SubscriptionRegistry.removeSubscriptionsOfType(UserData.class);
      SamFacade.logout(getActivity());
      // Step 0 redraws the account entries without touching loadCount.
      updateAccountPreferences(0);
    } else {
      LoginDialogFragment loginDialog = ProgressLoginDialogFragment.newBuilder().build();
      loginDialog.setListener(this);
      loginDialog.show(getFragmentManager(), "login_dialog_fragment");
    }
  }

  void onManageAccountClick() {
    // Opens the session URL from SamFacade in a Custom Tab.
    CustomTabsHelper.openCustomTab(getActivity(), SamFacade.getSessionUrl(getActivity()));
  }

  void onActivateAccountClick() {
    DialogFragment activatePrompt = new SubscriptionWebLoginFragment();
    activatePrompt.show(getFragmentManager(), "activate_account_dialog_fragment");
  }

  void onManageGoogleSubscriptionClick() {
    PlayStoreClient.openStoreListing(getActivity());
  }

  void onNotificationsClick() {
    PushAlertsMenu.INSTANCE.showMenu(getActivity(), appConfig);
  }

  void onBannersClick() {
    bannerManager.showDialog(getActivity());
  }

  void onReviewClick() {
    InjectedRateAppDialog.builder().build()
        .show(getFragmentManager(), "rate_app_dialog_fragment");
  }

  void onFeedbackClick() {
    FeedbackTypeDialog.newBuilder()
        .build()
        .show(getFragmentManager(), "feedback_dialog_fragment");
  }

  void onDebugClick() {
    // The count is never reset, so after the tenth click every further click opens the debug
    // screen again.
    debugClickCount++;
    // Clicks 1 to 5 do nothing visible; from the sixth click on, a countdown toast appears.
    if(debugClickCount >= 10) {
      // Show the activity on the 10th click
      toast.cancel();
      DebugScreenActivity_.intent(this).start();
    } else if(debugClickCount > 5) {
      // Show a countdown message after the 5th click
      int debugCountdown = 10 - debugClickCount;
      toast.setText(getString(R.string.pref_debug_toast_clicks, debugCountdown));
      toast.show();
    }
  }

  //endregion

  //region Preference change listeners

  void setQuietTimeEnabled(boolean newEnabledValue, Preference preference) {
    // Writes straight to the push manager; the true returned by the subclass's listener lets the
    // switch store its own value too.
    PushManager notificationPrefs = UAirship.shared().getPushManager();

    notificationPrefs.setQuietTimeEnabled(newEnabledValue);
  }

  /**
   * newTime is in epoch milliseconds, and preference decides which end of the window changes.
   */
  void setQuietTime(long newTime, Preference preference) {
    PushManager notificationPrefs = UAirship.shared().getPushManager();
    Date[] times = notificationPrefs.getQuietTimeInterval();
    if(times == null) {
      Log.d("PreferenceFragment", "UrbanAirship missing quiet times, using defaults");
      // A copy, so the shared default window stays as it is
      times = quietTimes.clone();
    }

    // Compares references, so only the two bound time preferences have an effect; any other
    // preference writes the window back unchanged.
    if(preference == quietStartPreference) {
      times[0] = new Date(newTime);
    } else if(preference == quietEndPreference) {
      times[1] = new Date(newTime);
    }

    // Both ends are written together, so the end not being edited keeps its stored or default
    // value.
    notificationPrefs.setQuietTimeInterval(times[0], times[1]);
  }

  void setArticleTextSize(String textSize) {
    // Stores the text size chosen in the list preference.
    textSizeStore.setTextSize(textSize);
  }

  //endregion

  //region Login listeners

  @Override public void onUserData(UserData userData) {
    // A user found by auto-login takes the same path as a manual login.
    onLoginSuccess(userData);
  }

  @Override public void onNoSession() {
    // Having no session still counts as a finished login load.
    updateAccountPreferences(2);
  }

  @Override public void onError() {
    // Update the login preferences
    updateAccountPreferences(2);
  }

  @Override public void onLoginSuccess(UserData user) {
    // Registers the account before redrawing, so the log-out title and the manage-account entry
    // appear.
    SubscriptionRegistry.addSubscription(user);
    updateAccountPreferences(2);
  }

  @Override public void onLoginFailure() {
    // Nothing to update on failure
  }

  /**
   * Click listener for opening legal url in a Custom Tab.
   */
  private class LegalLinkClickListener implements Preference.OnPreferenceClickListener {

    private final String url;

    /**
     * The url has already had its site token replaced by replaceSiteToken.
     */
    public LegalLinkClickListener(String url) {
      this.url = url;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
      CustomTabsHelper.openCustomTab(getActivity(), url);
      // True marks the click as handled.
      return true;
    }
  }

  private String replaceSiteToken(String legal_url) {
    // Replaces every "{{SITE}}" in the URL with the configured site value.
    return legal_url.replace("{{SITE}}", appConfig.getSite());
  }

  //endregion
}
