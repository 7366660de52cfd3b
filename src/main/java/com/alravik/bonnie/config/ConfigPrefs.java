/*
 * Gives typed access to the private "ConfigJSONPrefs" file, which caches the config JSON, the time
 * it was saved and its version. Reads go through the getters with their defaults; writes go
 * through an Editor that chains field puts and takes effect on apply.
 */
package com.alravik.bonnie.config;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class ConfigPrefs extends SharedPreferencesHelper {

	public ConfigPrefs(Context context) {
		super(context.getSharedPreferences("ConfigJSONPrefs", Context.MODE_PRIVATE));
	}

	public Editor getEditor() {
		return new Editor(getSharedPreferences());
	}

	public StringPrefField getConfigJson() {
		// The read side and the Editor use the same key names, so a key renamed on one side must
		// be renamed on the other. An empty string means no cached JSON.
		return stringField("configJSON", "");
	}

	public LongPrefField getLastUpdated() {
		// -1 is the never-saved marker that hasCachedConfig checks.
		return longField("lastUpdated", -1L);
	}

	public StringPrefField getVersion() {
		return stringField("version", "");
	}

	public static final class Editor extends EditorHelper<Editor> {

		/**
		 * Package-private, so editors come from getEditor, which binds them to this same file.
		 */
		Editor(SharedPreferences prefs) {
			super(prefs);
		}

		public StringPrefEditorField<Editor> configJson() {
			return stringField("configJSON");
		}

		public LongPrefEditorField<Editor> lastUpdated() {
			return longField("lastUpdated");
		}

		public StringPrefEditorField<Editor> version() {
			return stringField("version");
		}
	}
}
