/*
 * Supplies the rows of the home-screen widget's collection view. A NewsViewsFactory is created for
 * each binding; when the data set changes it fetches news cards into its list, and each row then
 * gets a headline, a thumbnail loaded synchronously through Glide, and a fill-in intent. That
 * fill-in intent merges with the VIEW_CARD template set by AppWidgetNewsProvider, which reads back
 * the same two extra keys to open the selected card.
 */
package com.alravik.bonnie.appwidget.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.alravik.bonnie.card_front.AsyncCardFetcher;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.cards.MultipleCardContainer;
import com.alravik.bonnie.models.config.CardPattern;
import com.alravik.dolly.Indy500.R;
import com.newrelic.agent.android.NewRelic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class AppWidgetNewsService extends RemoteViewsService
{
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        // The application context is passed so the factory does not hold onto the service
        // instance.
        return new NewsViewsFactory(this.getApplicationContext(), intent);
    }

    private class NewsViewsFactory implements RemoteViewsService.RemoteViewsFactory
    {
        /**
         * Null until the first onDataSetChanged, which is why getCount treats null as zero rows.
         */
        private ArrayList<Card> cards;
        private final Context context;

        /**
         * The binding intent is accepted but not read, so every widget gets the same news list.
         */
        NewsViewsFactory(Context context, Intent intent)
        {
            this.context = context;
        }

        @Override
        public void onCreate()
        {
            initGlide();
        }

        private void initGlide() {
            // The calling identity is cleared while Glide is set up so the call runs as this app
            // rather than as the remote caller; the finally block restores it even if Glide
            // throws.
            long token = Binder.clearCallingIdentity();
            try {
                Glide.with( context );
            } finally {
                Binder.restoreCallingIdentity(token);
            }
        }

        @Override
        public void onDataSetChanged()
        {
            ConfigManager configManager = ThreadedConfigManager.getInstance(context);
            // Config is loaded here, before the fetch, only when none is cached yet.
            if (!configManager.hasCachedConfig()) {
                configManager.loadConfigWithRetries(null);
            }

            MultipleCardContainer container = AsyncCardFetcher.create(context).fetchNews();

            if (container != null && container.isValid()) {
                cards = new ArrayList<>(container.cards);
            }
            else {
                // A null container is reported with an empty reason.
                String reason = container == null ? "" : container.reason;
                Map<String, Object> attributes = new HashMap<>();
                attributes.put("Error Reason", reason);
                NewRelic.recordEvent("Card Load Failure", attributes);
                Log.e(APPWIDGET_NETWORK_SERVICE, "Error downloading most popular cards!");
                // The old list is replaced, not kept, so a failed load leaves the widget with zero
                // rows.
                cards = new ArrayList<>();
            }
        }

        @Override
        public void onDestroy()
        {
        }

        @Override
        public int getCount()
        {
            return cards == null ? 0 : cards.size();
        }

        @Override
        public RemoteViews getViewAt(int position)
        {
            RemoteViews rv;

            // A position past the end gets a blank story row rather than an exception.
            if (position >= getCount()) {
                rv = new RemoteViews(context.getPackageName(), R.layout.appwidget_news_story);
            }
            else {
                Card card = cards.get(position);
                rv = new RemoteViews(context.getPackageName(), R.layout.appwidget_news_story);
                rv.setTextViewText(R.id.tv_headline, card.headline);

                CardPattern.ImageCropType imageCropType = CardPattern.ImageCropType._16x9; // for now, assuming thumbnail images
                // Example: with a column width of 150px the image is 300px wide, and if the aspect
                // ratio is 16/9 the height is 168.75, truncated to 168 by the cast below.
                float minImageWidth = getResources().getDimension(R.dimen.appwidget_news_column_width) * 2;
                float minImageHeight =  minImageWidth / imageCropType.getAspectRatio();
                FutureTarget<Bitmap> future = Glide.with(context)
                    .load(card.crops.getImageForCropType(imageCropType))
                    .asBitmap()
                    .centerCrop()
                    .into((int) minImageWidth, (int) minImageHeight);
                try {
                    // get() blocks until Glide finishes; on failure the row keeps no bitmap and
                    // only the event is recorded.
                    Bitmap bitmap = future.get();
                    rv.setImageViewBitmap(R.id.iv_thumbnail, bitmap);
                } catch (InterruptedException | ExecutionException exc) {
                    Map<String, Object> attributes = new HashMap<>();
                    // The value recorded is the integer resource id, not a name.
                    attributes.put("Thumbnail", R.id.iv_thumbnail);
                    attributes.put("Error Reason", exc.getMessage());
                    NewRelic.recordEvent("Image Load Failure", attributes);
                    exc.printStackTrace();
                }

                Bundle extras = new Bundle();
                // Each row's intent carries the entire card list as well as its own card.
                extras.putSerializable(ALL_CARDS, cards);
                extras.putSerializable(SELECTED_CARD, card);
                Intent fillInIntent = new Intent();
                fillInIntent.putExtras(extras);
                rv.setOnClickFillInIntent(R.id.story_container, fillInIntent);
            }
            return rv;
        }

        @Override
        public RemoteViews getLoadingView()
        {
            // Returning null lets the widget host use its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount()
        {
            return 1; // All items are the same type.
        }

        @Override
        public long getItemId(int position)
        {
            // Because hasStableIds returns true, card ids are expected to stay unique and
            // unchanged across reloads.
            return cards == null ? -1 : cards.get(position).id;
        }

        @Override
        public boolean hasStableIds()
        {
            return true;
        }
    }

    /**
     * These key strings must match the ones AppWidgetNewsProvider reads from the click intent.
     */
    private static final String ALL_CARDS = "com.alravik.bonnie.appwidget.news.ALL_CARDS";
    private static final String SELECTED_CARD = "com.alravik.bonnie.appwidget.news.SELECTED_CARD";
    private static final String APPWIDGET_NETWORK_SERVICE = "WidgetNewsService";
}
