/*
 * Backs a RecyclerView with a list of PlayStoreApp entries, creating one bound row view per holder
 * and filling it from the item at the bound position.
 */
package com.alravik.bonnie.otherapps;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alravik.bonnie.models.PlayStoreApp;
import com.alravik.bonnie.utils.BaseListAdapter;
import com.alravik.bonnie.utils.BaseViewHolder;

public class OtherAppsAdapter extends BaseListAdapter<PlayStoreApp, OtherAppView> {

    private final Context context;

    public OtherAppsAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected OtherAppView createView(ViewGroup parent, int viewType) {
        // Uses the stored context, and build() inflates and binds the row's child views before
        // bind() can touch them.
        return InflatedOtherAppView.build(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast relies on the base adapter creating holders that wrap an OtherAppView.
        bindItem((BaseViewHolder<OtherAppView>)viewHolder, position);
    }

    public void bindItem(BaseViewHolder<OtherAppView> holder, int position) {
        PlayStoreApp item = items.get(position);
        holder.getView().bind(item);
    }
}
