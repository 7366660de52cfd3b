/*
 * Builds ad unit paths and video ad request URLs from the config's dfp and a9 blocks and the
 * device kind. buildAdUnitId joins the network, property, device, app name and position tags,
 * taking a position's own property and app name over the config-wide ones. buildAdRequestUrl wraps
 * the standard path in a fixed set of query parameters.
 */
package com.alravik.bonnie.config;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alravik.bonnie.models.config.ConfigHolder;
import com.alravik.bonnie.models.config.Dfp;
import com.alravik.bonnie.utils.DeviceType;
import com.alravik.dolly.Indy500.R;

import java.util.Locale;

public class DfpAdRequestBuilder {

	private final ConfigHolder config;
	private final Context context;

	public DfpAdRequestBuilder(ConfigHolder config, Context context) {
		this.config = config;
		this.context = context;
	}

	public Dfp.Position findPosition(String positionName) {
		return config.dfp.getPositionByName(positionName);
	}

	public String getSiteTags() {
		return DeviceType.getForDevice(config.a9, context);
	}

	public String getAdUnitPath(Dfp.Position position) {
		return buildAdUnitId(position, AdUnitFormat.STANDARD);
	}

	public String getPositionTags(Dfp.Position position) {
		return DeviceType.getForDevice(position.tags, context);
	}

	public String buildAdUnitId(Dfp.Position position, AdUnitFormat format) {
		// The isTablet boolean resource picks the device segment, so phone and tablet builds
		// produce different unit ids.
		final boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);
		String positionTags = getPositionTags(position);

		String device;
		if (isTablet) {
			device = "android_tablet";
		} else {
			device = "android_phone";
		}

		String network;
		// The testing flag switches between two fixed network codes.
		if (config.dfp.testing) {
			network = "7070";
		} else {
			network = "7103";
		}

		String propertyId;
		// A null or empty value on the position falls back to the dfp-wide default.
		if (!TextUtils.isEmpty(position.propertyId)) {
			propertyId = position.propertyId;
		} else {
			propertyId = config.dfp.propertyId;
		}

		String appName;
		if (!TextUtils.isEmpty(position.appName)) {
			appName = position.appName;
		} else {
			appName = config.dfp.appName;
		}

		// STANDARD gives "/network/property/device_app-tags". For example, property p, app news
		// and tags top give "/N/p/android_phone_news-top" on a phone; REDUCED keeps only
		// "android_phone_news-top".
		if (format == AdUnitFormat.STANDARD) {
			return String.format("/%s/%s/%s_%s-%s", network, propertyId, device, appName, positionTags);
		} else {
			return String.format("%s_%s-%s", device, appName, positionTags);
		}
	}

	public String buildAdRequestUrl(Dfp.Position position) {
		String adUnitPath = buildAdUnitId(position, AdUnitFormat.STANDARD);
		// Locale.US keeps ASCII digits; for example, a 300 by 250 position gives "300x250".
		String size = String.format(Locale.US, "%dx%d", position.width, position.height);

		Uri.Builder urlBuilder = Uri.parse("http://pubads.g.doubleclick.net/gampad/ads").buildUpon();
		urlBuilder.appendQueryParameter("env", "vp");
		urlBuilder.appendQueryParameter("gdfp_req", "1");
		urlBuilder.appendQueryParameter("impl", "s");
		urlBuilder.appendQueryParameter("unviewed_position_start", "1");
		urlBuilder.appendQueryParameter("output", "xml_vast2");
		urlBuilder.appendQueryParameter("sz", size);
		// Uri.Builder encodes each value, so the slashes in the unit path are escaped inside the
		// query.
		urlBuilder.appendQueryParameter("iu", adUnitPath);
		return urlBuilder.build().toString();
	}

	enum AdUnitFormat {
		STANDARD, REDUCED
	}

}
