/*
 * Base article card: the fields parsed for each item, identity by id, and the actions a card
 * supports. A click logs analytics, publishes the whole list through CardRegistry.cards, then
 * starts the pager activity on this card. Read state is stored in Realm as RealmReadCard rows
 * keyed by id. markRead and hasBeenRead each open and close the default instance on the calling
 * thread. The section link is kept as a uuid string and looked up in the config's sections on
 * demand.
 */
package com.alravik.bonnie.models.cards;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.Spannable;

import com.alravik.bonnie.card_front.CardRegistry;
import com.alravik.bonnie.card_front.CardViewPagerActivity_;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.models.CardBase;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.models.realm.RealmCard;
import com.alravik.bonnie.models.realm.RealmReadCard;
import com.alravik.bonnie.subscription.SubscriptionRegistry;
import com.alravik.bonnie.utils.AnalyticsTracker;
import com.alravik.bonnie.utils.AsyncAnalyticsTracker;
import com.alravik.bonnie.utils.SdkVersions;
import com.alravik.dolly.Indy500.R;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public abstract class Card extends CardBase implements Serializable {
    public int id;
    public String type;
    public String source;
    public String headline;
    /**
     * Transient, so it is dropped on serialization and is null after deserialization; the copy
     * constructor leaves it unset too.
     */
    public transient Spannable headlineSpan;
    public String byline;
    public String mobileUrl;
    public String shareUrl;
    public Crops crops;
    public Date published;
    public Date updated;
    public boolean paywalled;
    public SSTS ssts;
    public boolean fromRealm;

    public User user;

    private String sectionUuid;

    public Card() { }

    /**
     * Shallow copy: crops, dates, ssts and user are shared with other, while headlineSpan,
     * fromRealm and sectionUuid keep their defaults.
     */
    public Card(Card other) {
        this.id = other.id;
        this.type = other.type;
        this.source = other.source;
        this.headline = other.headline;
        this.byline = other.byline;
        this.mobileUrl = other.mobileUrl;
        this.shareUrl = other.shareUrl;
        this.crops = other.crops;
        this.published = other.published;
        this.updated = other.updated;
        this.paywalled = other.paywalled;
        this.ssts = other.ssts;
        this.user = other.user;
    }

    public boolean shouldShowLockIcon() {
        // The lock shows only for a paywalled card when hasAccess2 reports no access.
        return !SubscriptionRegistry.hasAccess2() && paywalled;
    }

    public boolean isPaywalled() {
        return paywalled;
    }

    public abstract Fragment generateFragment(boolean isHoloEnabled);

    public abstract Intent generateIntent(Context context, int position);

    @Override
    public String toString() {
        return "Card{" +
                "type=" + this.getClass().getSimpleName() +
                ", id=" + id +
                '}';
    }

    @Override
    public int hashCode() {
        // The hash is the id alone, matching equals, so cards with equal ids hash alike whatever
        // their subclass.
        return id;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) return false;

        if (other == this) return true;

        // Uses instanceof rather than getClass, so an AdCard and a GalleryCard that both have id 5
        // compare equal.
        if (other instanceof Card) {
            Card o = (Card) other;
            return id == o.id;
        }

        return false;
    }

    public RealmQuery<RealmCard> getRealmCardQuery(Realm realm) {
        return realm.where(RealmCard.class)
                .equalTo("id", id);
    }

    public RealmCard getRealmCard(Realm realm) {
        return getRealmCardQuery(realm).findFirst();
    }

    @Override
    public void handleClick(Context context, List<Card> cardList) {
        HashMap<String, String> values = getLocalyticsValues();
        AnalyticsTracker.logEventWithValues("Opened Article", values);
        AsyncAnalyticsTracker.getInstance(context).trackCard(this);

        // Set before the activity starts, because this static field is how the list reaches it;
        // each click replaces the previous list.
        CardRegistry.cards = cardList;
        CardViewPagerActivity_
                .builder(context)
                .withSelectedCard(this)
                .start();
    }

    /**
     * Section keys are added only when ssts is non-null, and any value may be null when the
     * matching card field is.
     */
    public HashMap<String, String> getLocalyticsValues() {
        HashMap<String, String> values = new HashMap<>();
        values.put("title", headline);
        values.put("assetType", type);
        values.put("url", mobileUrl);
        values.put("company", source);
        values.put("prestoItemTrackingId", Integer.toString(id));
        if (ssts != null) {
            values.put("section", ssts.section);
            values.put("subsection", ssts.subsection);
            values.put("topic", ssts.topic);
            values.put("subtopic", ssts.subtopic);
        }

        return values;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Intent createShareIntent(Context ctx) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        if (SdkVersions.isLollipopOrNewer()) {
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        } else {
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        }
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, headline);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);

        ConfigManager config = ThreadedConfigManager.getInstance(ctx);
        HashMap<String, String> values = getLocalyticsValues();
        // Logs a share event on every call, before the chooser is shown, so the event is logged
        // even if the user then cancels.
        AnalyticsTracker.logEventWithValues("Social Share", values);
        return Intent.createChooser(sendIntent, config.getString(R.string.share_title));
    }

    public boolean markRead() {
        Realm realm = Realm.getDefaultInstance();

        // Check if this card has already been read
        boolean wasRead = realm.where(RealmReadCard.class)
                .equalTo("id", id)
                .findFirst() != null;

        // The result reports the state before this call, so true means the card was already read;
        // the transaction inserts a RealmReadCard whether or not one already existed.
        realm.executeTransaction(r -> {
            realm.copyToRealm(new RealmReadCard(id));
        });

        // After close no Realm object from this instance may be used, which is why only a boolean
        // leaves the method.
        realm.close();

        return wasRead;
    }

    public boolean hasBeenRead() {
        Realm realm = Realm.getDefaultInstance();
        boolean read = realm.where(RealmReadCard.class)
                .equalTo("id", id)
                .findFirst() != null;
        realm.close();

        return read;
    }

    public SectionModel getSection(ConfigManager config) {
        // Looked up on every call; with no uuid set, it returns whatever findSectionByUuid gives
        // for null.
        return ConfigManager.findSectionByUuid(config.getSections(), sectionUuid);
    }

    public void setSectionUuid(String sectionUuid) {
        this.sectionUuid = sectionUuid;
    }

    public String getSectionUuid() {
        return sectionUuid;
    }
}
