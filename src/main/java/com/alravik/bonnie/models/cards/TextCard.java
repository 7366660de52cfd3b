/*
 * Article card model with an abstract and a brief. It shows as a swipeable web-view article
 * fragment, opens in the card pager through the shared card registry, and picks its list layout
 * from its card pattern. It can save its article HTML into the local Realm row that has the same
 * id, followed by its thumbnail, so it can be read offline.
 */
package com.alravik.bonnie.models.cards;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.alravik.bonnie.card_front.CardRegistry;
import com.alravik.bonnie.card_front.CardViewPagerActivity_;
import com.alravik.bonnie.card_front.SwipeWebViewArticleFragment;
import com.alravik.bonnie.card_front.cards.ImageUrlProvider;
import com.alravik.bonnie.models.CardType;
import com.alravik.bonnie.models.config.CardPattern;
import com.alravik.bonnie.models.realm.RealmCard;
import com.alravik.bonnie.offline.OfflineUtils;
import com.alravik.bonnie.utils.AppServerUrls;
import com.google.gson.annotations.SerializedName;

import io.realm.Realm;

import java.util.Collections;

public class TextCard extends Card implements ImageUrlProvider {

    private static String TAG = "TextCard";

    /**
     * The JSON key is "abstract", which is a reserved word in Java, so the field takes a different
     * name.
     */
    @SerializedName("abstract")
    public String abstractText;

    public String brief;

    @Override
    public Fragment generateFragment(boolean hasActionBar) {
        return SwipeWebViewArticleFragment.newBuilder().setCard(this).build();
    }

    @Override
    public Intent generateIntent(Context context, int position) {
        // Makes this card the only entry in the shared registry before the intent is built. The
        // position argument is not used.
        CardRegistry.cards = Collections.singletonList(this);
        return CardViewPagerActivity_.builder(context).get();
    }

    @Override
    public CardType getItemViewType() {
        // Stays null for MODULE, so callers get no view type for module patterns.
        CardType result = null;

        switch (getCardPattern().cardType) {
            case FULL_IMAGE:
                result = CardType.FULL_IMAGE;
                break;
            case THUMB:
                // Only LEFT picks the left-aligned thumb and any other alignment falls to centre;
                // for example, a THUMB pattern with align CENTER yields CENTER_ALIGN_THUMB.
                result = (getCardPattern().align == CardPattern.CardLayoutAlign.LEFT)
                        ? CardType.LEFT_ALIGN_THUMB
                        : CardType.CENTER_ALIGN_THUMB;
                break;
            case MODULE:
                break;
        }

        return result;
    }

    @Override
    public String getImageUrl(CardPattern.ImageCropType imageCropType) {
        // A card with no crops yields null for every crop type instead of failing.
        return (crops == null) ? null : crops.getImageForCropType(imageCropType);
    }

    @Override
    public boolean supportsOfflineMode() {
        return true;
    }

    @Override
    public boolean downloadOfflineData(Context context) {
        Log.d(TAG, "Downloading TextCard: " + this);

        // The server path is built from this card's id, e.g. id 42 gives
        // "/articleservice/view/42/offline".
        String urlStr = AppServerUrls.getInstance(context).buildUrl("/articleservice/view/" + id + "/offline", true);

        String fullHtml = OfflineUtils.fetchUrl(context, urlStr);

        // Both a null and an empty body count as failure, and nothing is written to the store.
        if (TextUtils.isEmpty(fullHtml)) {
            Log.d(TAG, "Article body was empty or had an error");
            return false;
        }

        Realm realm = Realm.getDefaultInstance();
        Log.d(TAG, "Got article body with length: " + fullHtml.length());

        // Cache it to disk
        realm.beginTransaction();
        // The lookup runs inside the write transaction, so the row is changed in the same
        // transaction that commits it.
        RealmCard rc = realm.where(RealmCard.class).equalTo("id", id).findFirst();
        if (rc != null) {
            rc.offlineContent = fullHtml;
            realm.commitTransaction();
        } else {
            Log.e(TAG, "RealmCard was null when it probably shouldn't have been! ID: " + id);
            // Closing ends the write transaction, which would otherwise hold the store's lock.
            realm.close();
            return false;
        }

        realm.close();

        // The thumbnail is fetched only after the HTML is stored, and its outcome does not change
        // the true result.
        OfflineUtils.downloadCardThumbnail(context, this);
        return true;

    }

    /**
     * Looks up the stored row for this card's id in the given Realm, which stays owned by the
     * caller; null when no row has that id.
     */
    public RealmCard getOfflineContent(Realm realm) {
        return realm.where(RealmCard.class).equalTo("id", id).findFirst();
    }

}
