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
	public static com.google.f.f_2 create() {
		com.google.f.g_2 builder = new com.google.f.g_2();
		builder.a(new SectionTypeAdapter());
		builder.a(new ModuleTypeAdapter());
		builder.a(new BannerTypeAdapter());
		builder.a(new int[]{Modifier.STATIC});
		builder.a(ColorCombo.class, new ColorComboDeserializer());
		// The 'Z' is quoted, so it is matched as literal text and no zone offset is parsed.
		builder.a("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		return builder.a();
	}

}
