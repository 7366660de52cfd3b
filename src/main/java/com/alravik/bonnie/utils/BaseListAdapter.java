/*
 * A generic RecyclerView adapter that keeps a list of items and wraps each view from the
 * subclass's createView in a BaseViewHolder; getItem and getItemCount treat a null list as empty.
 */
package com.alravik.bonnie.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T, V extends View> extends RecyclerView.Adapter {
    protected List<T> items = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Returns null instead of throwing for a null list or a position outside 0 to size-1, such as
     * position 3 of 3 items.
     */
    public T getItem(int position) {
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Keeps the given list itself, possibly null, and sends no change notification.
     */
    public void setItems(List<T> models) {
        this.items = models;
    }

    /**
     * Final, so every holder is a BaseViewHolder around the subclass's view.
     */
    public final BaseViewHolder<V> createHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<>(createView(parent, viewType));
    }

    protected abstract V createView(ViewGroup parent, int viewType);
}
