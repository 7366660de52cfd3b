/*
 * Loads the app's remote configuration, keeps the parsed ConfigHolder in config and exposes its
 * parts through getters. A load either reads the cached JSON from ConfigPrefs or downloads it,
 * with up to three attempts. After a successful parse, postProcessConfig cleans the sections and
 * builds the ad helper, carousel index, parent links, slug map and toolbar images. It then
 * configures push, analytics and subscription setup. Most getters dereference config, so they need
 * a prior successful load, and prefs, serverUrls and context must be set before any load.
 */
package com.alravik.bonnie.config;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ExpandableListView;

import com.alravik.bonnie.images.StartStopCallback;
import com.alravik.bonnie.models.config.CardPattern;
import com.alravik.bonnie.models.config.ColorCombo;
import com.alravik.bonnie.models.config.ConfigContainer;
import com.alravik.bonnie.models.config.ConfigHolder;
import com.alravik.bonnie.models.config.Feedback;
import com.alravik.bonnie.models.config.Gup;
import com.alravik.bonnie.models.config.IapItem;
import com.alravik.bonnie.models.config.Legal;
import com.alravik.bonnie.models.config.MonetizationType;
import com.alravik.bonnie.models.config.Omniture;
import com.alravik.bonnie.models.config.OtherApp;
import com.alravik.bonnie.models.config.RateAppRedirect;
import com.alravik.bonnie.models.config.UrbanAirship;
import com.alravik.bonnie.models.config.banners.BannerModel;
import com.alravik.bonnie.models.config.sections.NoTypeSectionModel;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.subscription.SubscriptionRegistry;
import com.alravik.bonnie.urban_airship.AirshipConfigStore;
import com.alravik.bonnie.urban_airship.Autopilot;
import com.alravik.bonnie.utils.ApiHeaders;
import com.alravik.bonnie.utils.HttpClients;
import com.alravik.bonnie.utils.ServerUrls;
import com.alravik.bonnie.utils.ToolbarImageCache;
import com.alravik.bonnie.utils.ToolbarTintHelper;
import com.localytics.android.Localytics;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class ConfigManager {

	ConfigPrefs prefs;
	ServerUrls serverUrls;
	Context context;
	private ConfigHolder config;
	private DfpAdRequestBuilder adRequestBuilder;

	/**
	 * Stays "Cached" until a container parse supplies a version; saveConfigToCache stores whatever
	 * value it holds at that moment.
	 */
	private String configVersion = "Cached";

	void loadCachedConfig() {
		Log.d("Config", "afterInject()");
		// A stored string that fails to parse wipes the cached keys, so the same bad JSON is not
		// parsed again on the next start. Post-processing runs only after a successful parse.
		if (hasCachedConfig()) {
			Log.d("Config", "Loading cached config");
			if (!parseCachedConfig(prefs.getConfigJson().get())) {
				Log.e("Config", "Error processing stored config JSON");
				clearConfig();
			} else {
				postProcessConfig();
			}
		}
	}

	public void loadConfigAndNotify(String configUrlOverride, StartStopCallback callback) {
		boolean success = loadConfigWithRetries(configUrlOverride);
		Log.d("Config", "Config loaded: " + success);
		// A false result becomes hasError, so the callback's stop runs on failure and start runs
		// on success.
		notifyConfigListener(callback, success == false);
	}

	public boolean loadConfigWithRetries(String configUrlOverride) {
		int tryCount = 0;

		boolean downloadPossible;
		String configUrl = serverUrls.buildUrl("/configservice/config", true);
		// An override URL is fetched as a bare ConfigHolder and is never cached. Otherwise the
		// config service URL returns a wrapped ConfigContainer, which is cached after it parses.
		if (!TextUtils.isEmpty(configUrlOverride)) {
			downloadPossible = true;
			configUrl = configUrlOverride;
		} else {
			downloadPossible = false;
		}

		boolean success = false;
		// Runs at most three times: tryCount goes 0, 1, 2, and the pre-increment to 3 ends the
		// loop after the third failure.
		do {
			// downloadConfig returns null on an IOException, and parseConfig rejects that as
			// empty, so a failed download counts as one failed attempt.
			String configString = downloadConfig(configUrl);
			if (parseConfig(configString, downloadPossible)) {
				if (!downloadPossible) {
					saveConfigToCache(configString);
				}
				postProcessConfig();
				success = true;
			} else {
				Log.d("Config", configUrl);
				Log.e("Config", "There was a problem loading or processing the config string. Try #" + tryCount);
			}
		} while (!success && ++tryCount < 3);

		return success;
	}

	public boolean isConfigLoaded() {
		return config != null;
	}

	public boolean hasCachedConfig() {
		long lastUpdated = prefs.getLastUpdated().get();
		String configString = prefs.getConfigJson().get();

		// The ConfigPrefs defaults are -1 and the empty string, so either default means nothing
		// was ever saved.
		if (lastUpdated == -1 || TextUtils.isEmpty(configString)) {
			return false;
		} else {
			return true;
		}
	}

	private void clearConfig() {
		Log.d("Config", "Clearing the config");
		// Removes the JSON, timestamp and version keys together in one apply.
		prefs.getEditor().clear().apply();
	}

	private void saveConfigToCache(String configString) {
		ConfigPrefs.Editor editor = prefs.getEditor();
		editor.configJson().put(configString);
		// This timestamp is what hasCachedConfig checks and what getLastUpdatedText formats.
		editor.lastUpdated().put(System.currentTimeMillis());
		editor.version().put(configVersion);
		editor.apply();
	}

	private String downloadConfig(String url) {
		Request request = new Request.Builder().url(url).headers(ApiHeaders.getHeaders(context)).build();

		String config = null;
		try {
			Response response = HttpClients.redirectClient.newCall(request).execute();
			// The body is read whatever the HTTP status, and parseConfig decides whether it is
			// usable.
			config = response.body().string();
		} catch (IOException e) {
			Log.e("Config", String.format("Error loading config: %s", e.getMessage()), e);
		}
		return config;
	}

	boolean parseCachedConfig(String configString) {
		return parseConfig(configString, false);
	}

	// When unwrapFromJson is set the string is a bare ConfigHolder, otherwise a ConfigContainer
	boolean parseConfig(String configString, boolean unwrapFromJson) {
		if (TextUtils.isEmpty(configString)) {
			Log.e("Config", "Config string was null when trying to parse");
			return false;
		}

		try {
			com.google.gson.Gson gson = GsonProvider.create();
			if (unwrapFromJson) {
				// In this branch configVersion keeps its previous value.
				config = gson.fromJson(configString, ConfigHolder.class);
			} else {
				ConfigContainer container = gson.fromJson(configString, ConfigContainer.class);
				// A container flagged as an error, or one lacking config, goes to the same catch
				// as malformed JSON. This leaves config and configVersion as they were.
				if (container.error || container.config == null) {
					throw new RuntimeException("Error processing ConfigContainer");
				}

				configVersion = container.version;

				config = container.config;
			}
			return true;
		} catch (RuntimeException e) {
			e.printStackTrace();
			Log.e("Config", configString, e);
		}
		return false;
	}

	private void postProcessConfig() {
		Log.d("Config", "Post processing config");
		// Null entries must be removed first, because the carousel index, the parent linking and
		// the image pass all dereference each section.
		cleanAndPostProcessSections();

		// The builder keeps a reference to this config, so it is rebuilt on every load.
		adRequestBuilder = new DfpAdRequestBuilder(config, context);

		CarouselSectionIndex.indexCarouselSections(config.sections);
		CarouselSectionIndex.linkParentSections(config.sections, null);

		buildOtherAppsSlugMap(config.otherApps);
		applySectionImages(config.sections);
		ToolbarTintHelper.initColors(context);

		// Push, analytics and subscription setup read urbanairship, localytics, monetization and
		// sam from config, so those blocks must be present.
		setupUrbanAirship();
		registerLocalytics();
		setupSam();
	}

	private void registerLocalytics() {
		// Custom dimension 1 carries the market, and dimension 0 carries the monetization type's
		// toString.
		Localytics.registerPush(getUrbanAirship().getTokens().getGcmSender());
		Localytics.setCustomDimension(1, getLocalyticsMarket());
		Localytics.setCustomDimension(0, getMonetization().toString());
	}

	void setupUrbanAirship() {
		// When push is disabled, no tokens are saved and takeoff is skipped.
		if (getUrbanAirship().getEnabled()) {
			AirshipConfigStore.instance.saveTokens(context, getUrbanAirship());
			Autopilot.automaticTakeOff(context.getApplicationContext());
		}
	}

	private void buildOtherAppsSlugMap(List<OtherApp> otherApps) {
		// When two apps share a slug, the one later in the list wins.
		Map<String, OtherApp> otherAppsSlugMap = new HashMap<String, OtherApp>(otherApps.size());
		for (OtherApp app : otherApps) {
			otherAppsSlugMap.put(app.slug, app);
		}
		config.otherAppsSlugMap = otherAppsSlugMap;
	}

	private void cleanAndPostProcessSections() {
		// Casting null to the element type lets removeAll drop every null entry. Each remaining
		// top-level section then runs its own postProcess.
		config.banners.removeAll(Collections.singleton((BannerModel) null));
		config.sections.removeAll(Collections.singleton((SectionModel) null));

		for (SectionModel section : config.sections) {
			section.postProcess();
		}
	}

	private void setupSam() {
		// FREE monetization passes true, forcing access; any other type passes false.
		SubscriptionRegistry.setForceAccess(getMonetization() == MonetizationType.FREE);
		// An invalid sam block only logs a warning; configuration still goes ahead with whatever
		// options it yields.
		if (!config.sam.isValid()) {
			Log.w("Config", "Attempting to set SAMConfigOptions that aren't valid");
		}
		com.alravik.samdroid.SamFacade.configure(config.sam.getSAMConfigOptions(context));
	}

	private void applySectionImages(List<SectionModel> sections) {
		// A null or empty list ends the recursion, so the pass reaches subsections at every depth.
		if (sections == null || sections.size() == 0) {
			return;
		}
		for (SectionModel section : sections) {
			if (section.hasImage()) {
				Drawable cacheableDrawable = ToolbarImageCache.buildToolbarDrawable(section, context);
				ToolbarImageCache.cacheDrawable(section, cacheableDrawable);
			}
			applySectionImages(section.subsections);
		}
	}

	public void notifyConfigListener(StartStopCallback callback, boolean hasError) {
		Log.d("Config", "Notifying config listener");
		if (callback != null) {
			if (hasError) {
				callback.stop();
			} else {
				callback.start();
			}
		}
	}

	public String getI18nString(String stringName) {
		// Lookup order and failure behavior are those of LocalizedStrings.getLocalizedString over
		// config.i18n.
		return LocalizedStrings.getLocalizedString(context, config.i18n, stringName);
	}

	public String getString(int stringId) {
		// The resource's text is used as a key name into the config translations, not as display
		// text.
		String stringName = context.getString(stringId);
		return getI18nString(stringName);
	}

	public String getFormattedString(int stringId, Object... args) {
		String notLocalString = context.getString(stringId);
		String localString = getI18nString(notLocalString);
		// Formatting uses the device locale, so numeric arguments follow its digits and
		// separators.
		return String.format(context.getResources().getConfiguration().locale, localString, args);
	}

	public List<String> getSubscriptionFeatures() {
		return LocalizedStrings.getLocalizedList(context, config.subscriptionFeaturesI18n);
	}

	public SectionModel getHomeSection() {
		// Searches top-level sections and their direct children only, and returns the first
		// flagged section in list order, or null.
		for (SectionModel section : config.sections) {
			if (section.isHomeSection) return section;

			for (SectionModel subsection : section.subsections) {
				if (subsection.isHomeSection) return subsection;
			}
		}

		return null;
	}

	/**
	 * Returns the ExpandableListView packed position for a group or a child. For example, the
	 * second child of the first group packs (0, 1). -1L means the section is at neither level.
	 */
	public long getPackedPosition(SectionModel section) {
		for (SectionModel group : config.sections) {
			int groupPosition = config.sections.indexOf(group);

			if (group == section) {
				return ExpandableListView.getPackedPositionForGroup(groupPosition);
			}

			for (SectionModel item : group.subsections) {
				if (item == section) {
					return ExpandableListView.getPackedPositionForChild(groupPosition, group.subsections.indexOf(item));
				}
			}
		}

		return -1L;
	}

	public int getColorOrDefault(final String name, final ColorCombo.ColorType colorType, int defaultColorRes) {
		int color = getColor(name, colorType);
		// getColor returns -1 for a missing palette entry or an unhandled type, and in that case
		// the default resource color is resolved.
		return (color == -1) ? android.support.v4.content.ContextCompat.getColor(context, defaultColorRes) : color;
	}

	public int getColor(final String name, final ColorCombo.ColorType colorType) {
		ColorCombo combo = config.palette.get(name);

		if (combo == null) {
			return -1;
		}

		int color;
		switch (colorType) {
			case TEXT:
				color = combo.textColor;
				break;
			case HINT:
				color = combo.hintColor;
				break;
			case FOREGROUND:
				color = combo.foregroundColor;
				break;
			case BACKGROUND:
				color = combo.backgroundColor;
				break;
			default:
				color = -1;
		}

		return color;
	}

	public String getWebserviceOverride() {
		return (config == null) ? null : config.webserviceOverride;
	}

	public DfpAdRequestBuilder getAdRequestBuilder() {
		return adRequestBuilder;
	}

	public List<SectionModel> getSections() {
		return config.sections;
	}

	public UrbanAirship getUrbanAirship() {
		return config.urbanairship;
	}

	public Gup getGup() {
		return config.gup;
	}

	public List<IapItem> getIapItems() {
		return config.iap;
	}

	public List<BannerModel> getBanners() {
		return config.banners;
	}

	public String getLocalyticsMarket() {
		return config.localytics.market;
	}

	public Omniture getOmniture() {
		return config.omniture;
	}

	public List<Legal> getLegal() {
		return config.legal;
	}

	public String getSite() {
		return config.site;
	}

	public List<CardPattern> getCardPatterns(String patternName, int cardCount) {
		// The inner key is "col_" plus the count; for example, 3 cards looks up "col_3".
		return config.cardPatterns.get(patternName).get("col_" + cardCount);
	}

	public ArrayList<Feedback.Category> getFeedbackCategories() {
		return config.feedback.categories;
	}

	public String getGooglePlayIapLicenseKey() {
		return config.google_play_iap_license_key;
	}

	public MonetizationType getMonetization() {
		return config.monetization;
	}

	public RateAppRedirect getRateAppRedirect() {
		return config.feedback.rateAppRedirect;
	}

	public static SectionModel findSectionByUuid(List<SectionModel> sections, String uuid) {
		if (sections == null || uuid == null) {
			return null;
		}
		for (SectionModel section : sections) {
			// Depth-first search with a case-insensitive match on the uuid's string form.
			// NoTypeSectionModel entries are never matched themselves, but their subsections are
			// still searched.
			if (!(section instanceof NoTypeSectionModel) && section.uuid.toString().equalsIgnoreCase(uuid)) {
				return section;
			} else {
				SectionModel gotSubSection = findSectionByUuid(section.subsections, uuid);
				if (gotSubSection != null) {
					return gotSubSection;
				}
			}
		}
		return null;
	}

	public Long getLastUpdated() {
		return prefs.getLastUpdated().get();
	}

	public String getLastUpdatedText() {
		java.text.DateFormat formatter = DateFormat.getInstance();
		// Formats the stored epoch milliseconds with the default short date-time format.
		return formatter.format(getLastUpdated());
	}

	public String getStoredVersion() {
		return prefs.getVersion().get();
	}

	public Map<String, OtherApp> getOtherAppsBySlug() {
		return config.otherAppsSlugMap;
	}
}
