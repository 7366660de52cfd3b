package com.alravik.bonnie.images;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * Preferences for wlna web services
 */
public final class WlnaWebservicePreferences extends SharedPreferencesHelper
{
	public WlnaWebservicePreferences(Context context)
	{
		// Kept in its own private file, WlnaWebservicePrefs.
		super(context.getSharedPreferences("WlnaWebservicePrefs", Context.MODE_PRIVATE));
	}

	public StringPrefField getCurrentEnvironmentType()
	{
		// Reads "prod" when no environment type has been stored.
		return stringField("currentEnvironmentType", "prod");
	}

	public StringPrefField getLocalServerUrl()
	{
		// The base URL of the "local" environment, a server on this machine; empty until set.
		return stringField("localServerUrl", "");
	}
}
