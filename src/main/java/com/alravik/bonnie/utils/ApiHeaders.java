/*
 * Builds the identifying request headers and the user agent string for API calls, caching each in
 * a static field on first use. getHeaders converts the cached map from getHeaderMap into OkHttp
 * Headers once, and later calls ignore their Context and return the cached values. The app slug
 * turns underscores into hyphens, so it reads indy-500.
 */
package com.alravik.bonnie.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.newrelic.agent.android.Agent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class ApiHeaders {

	private static Headers headers;
	private static String userAgent;
	private static Map<String, String> cachedHeaderMap = null;

	public static String getAppSlug() {
		return "indy_500".replaceAll("_", "-");
	}

	public static Map<String, String> buildHeaderMap(Context context) {
		Map<String, String> map = new HashMap<>();
		map.put("WLNA-App-Slug", getAppSlug());
		map.put("WLNA-App-Version", "4.2.198");
		map.put("WLNA-Platform", DeviceType.getDeviceTypeName(context));
		map.put("WLNA-Platform-Version", Build.VERSION.RELEASE);
		map.put("WLNA-Platform-Version-Code", String.valueOf(Build.VERSION.SDK_INT));
		// The New Relic cross-process id header is added only when the agent returns one. Because
		// the map is cached, a null at the first build leaves the header absent for the rest of
		// the process.
		String agentId = Agent.getCrossProcessId();
		if (agentId != null) {
			map.put("X-NewRelic-ID", agentId);
		}

		return map;
	}

	public static Map<String, String> getHeaderMap(Context context) {
		// The caller gets the cached mutable map itself. Headers already built by getHeaders do
		// not see later changes to it.
		if (cachedHeaderMap == null) {
			cachedHeaderMap = buildHeaderMap(context);
		}
		return cachedHeaderMap;
	}

	public static Headers getHeaders(Context context) {
		if (headers == null) {
			headers = toHeaders(getHeaderMap(context));
		}
		return headers;
	}

	public static Headers toHeaders(Map<String, String> map) {
		Headers.Builder headerBuilder = new Headers.Builder();

		for (String key : map.keySet()) {
			headerBuilder.add(key, map.get(key));
		}

		return headerBuilder.build();
	}

	public static String getUserAgent(Context context) {
		if (userAgent == null) {
			List<String> tokens = new ArrayList<>();
			tokens.add(getAppSlug());
			tokens.add("4.2.198");
			tokens.add(DeviceType.getDeviceTypeName(context));
			// The tokens join as slug/version/device type, for example indy-500/4.2.198 followed
			// by the device type name.
			userAgent = TextUtils.join("/", tokens);
		}
		return userAgent;
	}

}
