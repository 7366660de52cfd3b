/*
 * Configures Glide with a one-gigabyte internal disk cache and an OkHttp loader for GlideUrl
 * fetches that uses the retry client. It also registers the Card and String loaders, which turn
 * their models into sized resize-service URLs.
 */
package com.alravik.bonnie.minimogrify;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.utils.HttpClients;

import java.io.InputStream;

public class MinimogrifyGlideModule implements GlideModule {
	@Override
	public void applyOptions(Context context,GlideBuilder builder) {
		// 1024^3 is 1,073,741,824 bytes, which still fits in an int.
		int GIGABYTE = 1024 * 1024 * 1024;
		builder.setDiskCache(new InternalCacheDiskCacheFactory(context, GIGABYTE));
	}

	@Override
	public void registerComponents(Context context ,Glide glide) {
		Log.d("MinimogrifyGlideModule", "Registering Minimogrify Glide components");
		// URLs built by the Card and String loaders are fetched through this GlideUrl loader, so
		// they go over HttpClients.retryClient.
		glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(HttpClients.retryClient));
		glide.register(Card.class, InputStream.class, new CardModelImageLoader.CardModelLoaderFactory());
		glide.register(String.class, InputStream.class, new StringImageLoader.StringLoaderFactory());
	}
}
