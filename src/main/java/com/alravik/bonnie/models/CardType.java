/*
 * Maps each card kind to the item-view class that renders it, and builds that view by reflection.
 * Each constant stores one view class. inflateView looks up a public static build(Context) method
 * on that class and invokes it. Any reflection failure is printed and null is returned, so callers
 * must handle a null view.
 */
package com.alravik.bonnie.models;

import android.content.Context;

import com.alravik.bonnie.card_front.cards.BorderedCenterAlignCardItemView;
import com.alravik.bonnie.card_front.cards.CardBaseItemView;
import com.alravik.bonnie.card_front.cards.CenterAlignCardItemView;
import com.alravik.bonnie.card_front.cards.FullImageCardItemView;
import com.alravik.bonnie.card_front.cards.FullImageTextCardView;
import com.alravik.bonnie.card_front.cards.GalleryCardActionsItemView;
import com.alravik.bonnie.card_front.cards.LeftAlignThumbTextCardView;
import com.alravik.bonnie.card_front.cards.NewsletterCardItemView;
import com.alravik.bonnie.card_front.cards.OtherAppsCardItemView;
import com.alravik.bonnie.card_front.cards.ScoreboardModuleView;
import com.alravik.bonnie.card_front.cards.SimpleCardItemView;
import com.alravik.bonnie.card_front.cards.StaticImageCardView;
import com.alravik.bonnie.card_front.cards.UpdateCardView;
import com.alravik.bonnie.card_front.cards.VideoCardView;
import com.alravik.bonnie.card_front.cards.WeatherModuleItemView;
import com.alravik.bonnie.card_front.cards.CenterAlignThumbTextCardView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public enum CardType {
    GALLERY(GalleryCardActionsItemView.class),
    IMAGE(null),
    VIDEO(VideoCardView.class),
    PROMO(FullImageTextCardView.class),
    AD(SimpleCardItemView.class),
    WEATHER(WeatherModuleItemView.class),
    LEFT_ALIGN_THUMB(LeftAlignThumbTextCardView.class),
    CENTER_ALIGN_THUMB(CenterAlignCardItemView.class),
    FULL_IMAGE(FullImageCardItemView.class),
    UPDATE(UpdateCardView.class),
    OTHER_APPS(OtherAppsCardItemView.class),
    SCOREBOARD(ScoreboardModuleView.class),
    NEWSLETTER(NewsletterCardItemView.class),
    ALERT(BorderedCenterAlignCardItemView.class),
    SEARCH(CenterAlignThumbTextCardView.class),
    STATIC_IMAGE(StaticImageCardView.class);

    private final Class<? extends CardBaseItemView> mItemViewClass;

    /**
     * Cached once, because values() builds a new array on every call.
     */
    public static final CardType[] values = CardType.values();

    CardType(Class<? extends CardBaseItemView> itemViewClazz) {
        mItemViewClass = itemViewClazz;
    }

    // Calls the item view's static build(Context) factory reflectively
    public CardBaseItemView inflateView(Context context) {
        CardBaseItemView result = null;
        try {
            // getMethod finds only public methods, inherited ones included, so each view class
            // needs a public build that takes exactly one Context.
            Method build = mItemViewClass.getMethod("build", Context.class);
            // The receiver argument is null because build is static; a non-static build would make
            // invoke throw NullPointerException.
            result = (CardBaseItemView) build.invoke(null, context);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }

}
