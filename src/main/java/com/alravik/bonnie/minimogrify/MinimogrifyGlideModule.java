package com.alravik.bonnie.minimogrify;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.d.b.b.f_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.utils.HttpClients;

import java.io.InputStream;

public class MinimogrifyGlideModule implements com.bumptech.glide.f.a_2 {
	@Override
	public void a(Context context,h_2 builder) {
		// 1024 * 1024 * 1024 = 1,073,741,824 bytes, which still fits in an int (max
		// 2,147,483,647).
		int GIGABYTE = 1024 * 1024 * 1024;
		builder.a(new f_2(context, GIGABYTE));
	}

	@Override
	public void a(Context context ,g_2 glide) {
		Log.d("MinimogrifyGlideModule", "Registering Minimogrify Glide components");
		// Remote loads go through HttpClients.retryClient; Card and String models use the loaders
		// registered below.
		glide.a(com.bumptech.glide.d.c.d_2.class, InputStream.class, new com.bumptech.glide.integration.okhttp3.b_2.a_2(HttpClients.retryClient));
		glide.a(Card.class, InputStream.class, new CardModelImageLoader.CardModelLoaderFactory());
		glide.a(String.class, InputStream.class, new StringImageLoader.StringLoaderFactory());
	}
}
