/*
 * One row of the podcast list. bind fills the title, the relative time, the playing marker and the
 * thumbnail from an item, using the adapter's formatter. It also keeps the item so that share can
 * build a share intent. The subclass assigns the child views after inflation, and they must be set
 * before bind.
 */
package com.alravik.bonnie.podcast;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.PodcastItem;

import de.hdodenhof.circleimageview.CircleImageView;
import image.resize.url.ImageUrlBuilder;

public class PodcastItemView extends RelativeLayout
{
    ConfigManager appConfig;
    TextView titleView;
    TextView timestampView;
    CircleImageView thumbnailView;
    View nowPlayingIndicator;
    private PodcastItem item;

    public PodcastItemView(Context context)
    {
        super(context);
    }

    public void bind(PodcastItem item, PodcastAdapter adapter)
    {
        this.item = item;
        titleView.setText(item.title);
        // timeAgoFormatter comes from the adapter and stays null until the adapter's initResources
        // has run.
        timestampView.setText(adapter.timeAgoFormatter.format(item.published));
        nowPlayingIndicator.setVisibility(item.isPlaying ? View.VISIBLE : View.INVISIBLE);
        // Rows are recycled, so the old thumbnail and any load still pending for it are cleared
        // first; an item with no thumbnail would otherwise show the previous row's image.
        Glide.clear(thumbnailView);
        thumbnailView.setImageResource(0);

        if (!TextUtils.isEmpty(item.thumbnail)) {
            // The thumbnail URL is built for an 80 by 80 image. An empty or null thumbnail skips
            // loading and leaves the cleared image.
            String url = ImageUrlBuilder.build(getContext(), item.thumbnail, 80, 80);
            Glide.with(getContext())
                    .load(url)
                    .dontAnimate()
                    .into(thumbnailView);
        }
    }

    void share()
    {
        final Context context = getContext();
        // item is set only by bind, so this shares the item from the most recent bind.
        context.startActivity(item.createShareIntent(context));
    }
}
