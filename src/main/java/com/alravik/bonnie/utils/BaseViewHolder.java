/*
 * Generic RecyclerView holder that keeps its item view under its concrete type, so getView returns
 * it without a cast.
 */
package com.alravik.bonnie.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder<V extends View> extends RecyclerView.ViewHolder {
    private V view;
    public BaseViewHolder(final V view) {
        super(view);
        this.view = view;
    }

    public V getView() {
        return this.view;
    }
}
