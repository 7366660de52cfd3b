/*
 * RecyclerView adapter over PodcastItem rows, each shown in a PodcastItemView. createView builds
 * the row views. onBindViewHolder casts the holder and hands the item at that position, plus the
 * adapter itself, to the view, which reads the shared formatter. initResources prepares the
 * formatter and two play icons once per adapter. clearPlayingState resets the playing flag on
 * every item, so a caller can then mark a single row.
 */
package com.alravik.bonnie.podcast;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.PodcastItem;
import com.alravik.bonnie.utils.BaseListAdapter;
import com.alravik.bonnie.utils.BaseViewHolder;
import com.alravik.dolly.Indy500.R;

import relative.time.text.format.TimeAgoFormatter;

/**
 * Podcast row adapter; context must be set and initResources called before any row is bound, since
 * bind reads timeAgoFormatter.
 */
public class PodcastAdapter extends BaseListAdapter
{
    public TimeAgoFormatter timeAgoFormatter;
    public Drawable tintedPlayIcon;
    public Drawable playIcon;

    Context context;
    ConfigManager appConfig;
    private View.OnClickListener clickListener;

    @Override
    protected View createView(ViewGroup parent, int viewType)
    {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        @SuppressWarnings("unchecked")
        BaseViewHolder<PodcastItemView> viewHolder = (BaseViewHolder<PodcastItemView>) holder;
        bindItem(viewHolder, position);
    }

    void initResources()
    {
        timeAgoFormatter = new TimeAgoFormatter(context);
        playIcon = ContextCompat.getDrawable(context, R.drawable.ic_play_arrow_grey_600_36dp);
        // mutate gives this drawable its own state, so the colour filter below does not also tint
        // playIcon or other drawables loaded from the same resource.
        tintedPlayIcon = ContextCompat.getDrawable(context, R.drawable.ic_play_arrow_grey_600_36dp).mutate();
        tintedPlayIcon.setColorFilter(ContextCompat.getColor(context, R.color.primaryColor), PorterDuff.Mode.SRC_IN);
    }

    @SuppressWarnings("WeakerAccess")
    protected PodcastItemView createItemView(ViewGroup parent, int viewType)
    {
        return PodcastItemViewImpl.build(context);
    }

    @SuppressWarnings("WeakerAccess")
    public void bindItem(final BaseViewHolder<PodcastItemView> viewHolder, final int position)
    {
        // Items are stored untyped in the base adapter, so every entry must be a PodcastItem or
        // this cast throws.
        final PodcastItem item = (PodcastItem) items.get(position);
        PodcastItemView itemView = viewHolder.getView();
        // Every row gets the same listener, which works out the position from the clicked view.
        itemView.setOnClickListener(clickListener);
        itemView.bind(item, this);
    }

    public void setOnItemClickListener(View.OnClickListener listener)
    {
        clickListener = listener;
    }

    public void clearPlayingState()
    {
        // Covers all items, not only the visible rows; the rows redraw only after a later
        // notifyDataSetChanged.
        for (Object item : items)
        {
            ((PodcastItem) item).isPlaying = false;
        }
    }
}
