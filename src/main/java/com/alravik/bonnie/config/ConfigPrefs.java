package com.alravik.bonnie.config;

import android.content.Context;
import android.content.SharedPreferences;

import org.a.a.b.j;
import org.a.a.b.k;
import org.a.a.b.l;

/**
 * Accessors over the private "ConfigJSONPrefs" file. The reader and Editor keys must stay
 * identical: "configJSON", "lastUpdated", "version".
 */
public final class ConfigPrefs extends j {

	public ConfigPrefs(Context context) {
		super(context.getSharedPreferences("ConfigJSONPrefs", Context.MODE_PRIVATE));
	}

	public Editor getEditor() {
		return new Editor(f());
	}

	public l getConfigJson() {
		// The defaults "" and -1L mean nothing is cached, as hasCachedConfig checks.
		return a("configJSON", "");
	}

	public org.a.a.b.g_2 getLastUpdated() {
		return a("lastUpdated", -1L);
	}

	public l getVersion() {
		return a("version", "");
	}

	public static final class Editor extends org.a.a.b.d_2<Editor> {

		Editor(SharedPreferences prefs) {
			super(prefs);
		}

		public k<Editor> configJson() {
			return a("configJSON");
		}

		public org.a.a.b.f_2<Editor> lastUpdated() {
			return b("lastUpdated");
		}

		public k<Editor> version() {
			return a("version");
		}
	}
}
