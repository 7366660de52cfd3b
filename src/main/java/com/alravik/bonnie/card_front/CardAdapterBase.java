/*
 * Feeds a list of CardBase items into a RecyclerView and uses each card's CardType ordinal as its
 * view type. getItemViewType takes the card's own type, optionally remapped by a LayoutProvider,
 * and createCardView turns that ordinal back into a CardType to inflate the view. Each view gets
 * this adapter as its ValueCallback, so accept can later remove that card and redraw the whole
 * list.
 */
package com.alravik.bonnie.card_front;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.card_front.cards.CardBaseItemView;
import com.alravik.bonnie.card_front.layouts.CardLayout;
import com.alravik.bonnie.images.ValueCallback;
import com.alravik.bonnie.models.CardBase;
import com.alravik.bonnie.models.CardType;
import com.alravik.bonnie.utils.BaseListAdapter;
import com.alravik.bonnie.utils.BaseViewHolder;

public class CardAdapterBase<T extends CardBase> extends BaseListAdapter<T, CardBaseItemView> implements ValueCallback<T> {
    Context context;

    private View.OnClickListener itemClickListener;
    private CardLayout.LayoutProvider viewTypeResolver;

    @Override
    protected CardBaseItemView createView(ViewGroup parent, int viewType) {
        return createCardView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every holder here is a BaseViewHolder wrapping a CardBaseItemView; any
        // other holder type throws ClassCastException.
        bindCardView((BaseViewHolder<CardBaseItemView>) holder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleCardView((BaseViewHolder<CardBaseItemView>) holder);
    }

    @Override
    public int getItemViewType(int position) {
        CardBase card = items.get(position);
        CardType type = card.getItemViewType();
        if (viewTypeResolver != null) {
            type = viewTypeResolver.resolveCardType(card, type);
        }
        // The ordinal must index CardType.values in createCardView, e.g. a resolved type with
        // ordinal 3 comes back as CardType.values[3].
        return type.ordinal();
    }

    protected CardBaseItemView createCardView(ViewGroup parent, int viewType) {
        CardType type = CardType.values[viewType];
        CardBaseItemView view = type.inflateView(context);
        if (null == view) {
            throw new RuntimeException("Error inflating layout for card type " + type + ". Is something in your XML missing?");
        }
        view.setRecyclerAdapterListener(this);
        return view;
    }

    public void bindCardView(BaseViewHolder<CardBaseItemView> viewHolder, int position) {
        final T card = items.get(position);
        final CardBaseItemView view = viewHolder.getView();
        view.bind(card, position);
        // Set on every bind, so a view reused from another position picks up the current listener,
        // or null if none was set.
        view.setOnClickListener(itemClickListener);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so after accept removes a card every later card reports a new id.
        return (long) position;
    }

    public void accept(T card) {
        // Removes the given card from the list and tells the list view
        items.remove(card);
        // List.remove(Object) drops only the first equal card; when none matches, the list stays
        // the same but is still redrawn.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    public void recycleCardView(BaseViewHolder<CardBaseItemView> holder) {
        super.onViewRecycled(holder);

        final CardBaseItemView view = holder.getView();
        view.recycle();
    }

    public void setViewTypeResolver(CardLayout.LayoutProvider viewTypeResolver) {
        this.viewTypeResolver = viewTypeResolver;
    }
}
