/*
 * Glide loader for plain String models. getUrl casts the model to String and passes it, with
 * Glide's requested width and height, to ImageUrlBuilder. BaseGlideUrlLoader then fetches the
 * resulting sized URL. The nested factory creates a new loader on each build.
 */
package com.alravik.bonnie.minimogrify;

import android.content.Context;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;

import image.resize.url.ImageUrlBuilder;

import java.io.InputStream;

public class StringImageLoader extends BaseGlideUrlLoader {

	@Override
	protected String getUrl(Object model, int width, int height) {
		// The cast relies on this loader being registered only for String models.
		return buildUrlForString((String)model, width, height);
	}

	public StringImageLoader(Context context) {
		super(context);
	}

	/**
	 * The URL and requested size are passed unchanged to ImageUrlBuilder.build.
	 */
	protected String buildUrlForString(String imageUrl, int width, int height) {
		return ImageUrlBuilder.build( imageUrl, width, height );
	}

	public static class StringLoaderFactory implements ModelLoaderFactory<String, InputStream> {
		@Override public ModelLoader<String, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
			// Unlike the Card factory, there is no shared instance: each build gets its own
			// loader.
			return new StringImageLoader(context);
		}

		@Override public void teardown() {
			/*stub*/
		}
	}
}
