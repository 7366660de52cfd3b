package com.alravik.bonnie.config;

import com.alravik.bonnie.typeadapters.BannerTypeAdapter;
import com.alravik.bonnie.typeadapters.ColorComboDeserializer;
import com.alravik.bonnie.typeadapters.ModuleTypeAdapter;
import com.alravik.bonnie.typeadapters.SectionTypeAdapter;
import com.alravik.bonnie.models.config.ColorCombo;

import java.lang.reflect.Modifier;

public class GsonProvider {

	/**
	 * Builds a new instance on every call with the section, module and banner adapters and the
	 * ColorCombo deserializer.
	 */
	public static com.google.gson.Gson create() {
		com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
		builder.registerTypeAdapterFactory(new SectionTypeAdapter());
		builder.registerTypeAdapterFactory(new ModuleTypeAdapter());
		builder.registerTypeAdapterFactory(new BannerTypeAdapter());
		builder.excludeFieldsWithModifiers(new int[]{Modifier.STATIC});
		builder.registerTypeAdapter(ColorCombo.class, new ColorComboDeserializer());
		// The 'Z' is quoted, so it is matched as literal text and no zone offset is parsed.
		builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		return builder.create();
	}

}
