package com.alravik.bonnie.card_front.cards;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.RelativeLayout;

import com.alravik.bonnie.images.ValueCallback;
import com.alravik.bonnie.models.CardBase;
import com.alravik.bonnie.models.config.sections.CardFrontSectionModel;

import java.lang.ref.WeakReference;

/**
 * Base View class for all CardBase items.
 *
 * @param <T> CardBase subclass to use
 */
public abstract class CardBaseItemView<T extends CardBase> extends RelativeLayout {

    protected T item;
    protected int position;
    protected CardFrontSectionModel sectionModel;

    private WeakReference<ValueCallback> listenerRef;

    public CardBaseItemView(Context context) {
        super(context);
    }

    /**
     * Bind the {@link CardBase} object to the view.
     *
     * @param cardBase The CardBase object to bind
     */
    public final void bind(T cardBase, int position) {
        // Item and position are stored so that bindSafely can later rebind the same values, as a
        // favorite toggle does.
        this.item = cardBase;
        this.position = position;
        bindSafely();
    }

    /**
     * Bind CardBase and make sure no exceptions are thrown. this way,
     * the UI isn't affected if there are any binding exceptions
     */
    protected void bindSafely() {
        // Any Exception from bindCard is logged and swallowed, so a failed bind can leave the view
        // partly updated.
        try {
            bindCard(item, position);
        } catch (Exception e) {
            Log.e("CardBaseItemView", "Error binding CardBase", e);
        }
    }

    public void setCardFrontSectionModel(CardFrontSectionModel sectionModel) {
        this.sectionModel = sectionModel;
    }

    abstract void bindCard(T cardBase, int position);

    /**
     * Implement if view needs to do cleanup when being recycled.
     */
    public void recycle() {
    }

    /**
     * Set the listener notified by {@link #notifyListener()}.
     *
     * @param listener ValueCallback to notify
     */
    public void setRecyclerAdapterListener(ValueCallback listener) {
        // Holding the listener weakly keeps this view from keeping it alive; once it is collected,
        // notifyListener does nothing.
        this.listenerRef = new WeakReference<>(listener);
    }

    /**
     * Pass the bound item to the listener, if it is still referenced.
     */
    protected void notifyListener() {
        // setRecyclerAdapterListener must be called first; until then listenerRef is null.
        ValueCallback cb = listenerRef.get();
        if (cb != null) {
            cb.accept(item);
        }
    }

    protected boolean isActivityDestroyed() {
        // Activity.isDestroyed exists only from API 17, so older devices and non-Activity contexts
        // always report false.
        return getContext() instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && ((Activity) getContext()).isDestroyed();
    }
}
