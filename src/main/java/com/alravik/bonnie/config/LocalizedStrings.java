/*
 * Resolves config-supplied translations for the current device language, falling back to English.
 * Both methods key the outer map by the language code from the current resource configuration.
 */
package com.alravik.bonnie.config;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocalizedStrings {

	public static String getLocalizedString(Context context, Map<String, Map<String, String>> translatedStrings, String stringName) {
		final String defaultLanguage = Locale.ENGLISH.getLanguage();
		final Resources res = context.getResources();
		final Configuration conf = res.getConfiguration();
		final String language = conf.locale.getLanguage();

		final Map<String, String> languageData = translatedStrings.get(language);
		// Tries the device language entry first, then the English entry, then a string resource of
		// the same name.
		if (languageData != null && languageData.containsKey(stringName)) {
			return languageData.get(stringName);
		} else {
			Map<String, String> englishStrings = translatedStrings.get(defaultLanguage);
			if (englishStrings.containsKey(stringName)) {
				return englishStrings.get(stringName);
			}

			// Fall back to whatever we have in i18n_defaults.xml
			int resId = context.getResources().getIdentifier(stringName, "string", context.getPackageName());
			try {
				return context.getString(resId);
			} catch (Resources.NotFoundException e) {
				throw new RuntimeException("String fallback resource 'R.string." + stringName + "' not found in i18n_defaults.xml");
			}
		}
	}

	public static List<String> getLocalizedList(Context context, Map<String, List<String>> translatedLists) {
		final String defaultLanguage = Locale.ENGLISH.getLanguage();
		final Resources res = context.getResources();
		final Configuration conf = res.getConfiguration();
		final String language = conf.locale.getLanguage();

		List<String> stringList = translatedLists.get(language);
		// Falls back to English only when the device language has no list, and returns null if
		// English has none either.
		if (stringList == null) {
			stringList = translatedLists.get(defaultLanguage);
		}

		return stringList;
	}
}
