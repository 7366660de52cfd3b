package com.alravik.bonnie.config;

import com.alravik.bonnie.typeadapters.BannerTypeAdapter;
import com.alravik.bonnie.typeadapters.ColorComboDeserializer;
import com.alravik.bonnie.typeadapters.Iso8601DateAdapter;
import com.alravik.bonnie.typeadapters.ModuleTypeAdapter;
import com.alravik.bonnie.typeadapters.SectionTypeAdapter;
import com.alravik.bonnie.models.config.ColorCombo;

import java.lang.reflect.Modifier;
import java.util.Date;

public class GsonProvider {

	/**
	 * Builds a new instance on every call with the section, module and banner adapters, the
	 * ColorCombo deserializer and the UTC date adapter.
	 */
	public static com.google.gson.Gson create() {
		com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
		builder.registerTypeAdapterFactory(new SectionTypeAdapter());
		builder.registerTypeAdapterFactory(new ModuleTypeAdapter());
		builder.registerTypeAdapterFactory(new BannerTypeAdapter());
		builder.excludeFieldsWithModifiers(new int[]{Modifier.STATIC});
		builder.registerTypeAdapter(ColorCombo.class, new ColorComboDeserializer());
		// Dates come as "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" and are read in UTC, as the 'Z' says.
		builder.registerTypeAdapter(Date.class, new Iso8601DateAdapter());
		return builder.create();
	}

}
