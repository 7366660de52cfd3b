package com.alravik.bonnie.minimogrify;

import android.content.Context;

import com.bumptech.glide.d.c.l;
import com.bumptech.glide.d.c.m;
import com.e.a.f_2;

import java.io.InputStream;

public class StringImageLoader extends com.bumptech.glide.d.c.b.a_2 {

	@Override
	protected String b(Object model, int width, int height) {
		return buildUrlForString((String)model, width, height);
	}

	public StringImageLoader(Context context) {
		super(context);
	}

	/**
	 * The URL and requested size are passed unchanged to f_2.a.
	 */
	protected String buildUrlForString(String imageUrl, int width, int height) {
		return f_2.a( imageUrl, width, height );
	}

	public static class StringLoaderFactory implements m<String, InputStream> {
		@Override public l<String, InputStream> a(Context context, com.bumptech.glide.d.c.c_2 multiFactory) {
			// A new loader per factory call, unlike Card loads, which share one instance.
			return new StringImageLoader(context);
		}

		@Override public void a() {
			/*stub*/
		}
	}
}
