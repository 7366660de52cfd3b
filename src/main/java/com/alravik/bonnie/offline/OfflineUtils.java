/*
 * Blocking network helpers for offline downloads. fetchUrl returns a response body as text.
 * downloadCardThumbnail looks up the size stored for a card's pattern and fetches the card's image
 * into Glide's cache through downloadThumbnailWithRetries.
 */
package com.alravik.bonnie.offline;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.alravik.bonnie.card_front.cards.ImageUrlProvider;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.config.CardPattern;
import com.alravik.bonnie.models.realm.RealmCardPattern;
import com.alravik.bonnie.utils.ApiHeaders;
import com.alravik.bonnie.utils.HttpClients;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import okhttp3.Request;

public class OfflineUtils {

    /**
     * Blocks until the response arrives; returns null on an IOException.
     */
    public static String fetchUrl(Context context, String url) {
        okhttp3.Request request =  new Request.Builder()
                .url(url)
                .headers(ApiHeaders.getHeaders(context))
                .build();

        String response;
        try {
            response = HttpClients.defaultClient.newCall(
                    request).execute().body().string();
        } catch (IOException e) {
            e.printStackTrace();
            response = null;
        }

        return response;
    }

    /**
     * Blocks the calling thread on Glide's future. With retries set to 3, a card gets up to four
     * attempts before null is returned.
     */
    public static File downloadThumbnailWithRetries(Context context, Card card, int width, int height, int retries) {
        File result;
        try {
            result = Glide
                    .with(context)
                    .load(card)
                    .downloadOnly(width, height)
                    .get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            if (retries > 0) {
                Log.d("OfflineUtils", "Retrying download of thumbnail: " + card);
                // Each failure recurses with one fewer retry, so the recursion depth is bounded by
                // the starting count.
                result = downloadThumbnailWithRetries(context, card, width, height, retries - 1);
            } else {
                result = null;
            }
        }

        return result;
    }

    /**
     * For cards that do not provide an image URL, returns null without opening Realm.
     */
    public static File downloadCardThumbnail(Context context, Card card) {
        File thumbnail = null;
        if (card instanceof ImageUrlProvider) {
            Realm realm = Realm.getDefaultInstance();
            CardPattern pattern = card.getCardPattern();
            // The stored pattern is matched by positiveHashCode and supplies the pixel size to
            // download at.
            RealmCardPattern realmCardPattern = realm.where(RealmCardPattern.class)
                    .equalTo("cardPatternHash", pattern.positiveHashCode()).findFirst();
            String url = ((ImageUrlProvider)card).getImageUrl(pattern.imageCrop);
            // A missing stored pattern or an empty image URL yields null instead of a download.
            if (realmCardPattern == null) {
                Log.d("OfflineUtils", card + " | " + card.headline + " | missing realmCardPattern | CardPattern: " + pattern);
                thumbnail = null;
            } else if (TextUtils.isEmpty(url)) {
                Log.d("OfflineUtils", card + " | " + card.headline +" | missing thumbnail URL");
                thumbnail = null;
            } else {
                int width = realmCardPattern.realmGet$width();
                int height = realmCardPattern.realmGet$height();
                Log.d("OfflineUtils", "Hash: " + pattern.positiveHashCode() + " | " + card.headline + " | " + width + " x " + height + " | " + pattern);

                thumbnail = downloadThumbnailWithRetries(context, card, width, height, 3);
            }

            // Reached on every image-card path after any download, since the realm was opened
            // before the branches.
            realm.close();
        }

        return thumbnail;
    }
}
