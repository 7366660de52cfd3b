package com.alravik.bonnie.appwidget.news;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.alravik.bonnie.LaunchActivity_;
import com.alravik.bonnie.card_front.CardRegistry;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.dolly.Indy500.R;

import java.util.List;

public class AppWidgetNewsProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent)
    {
        super.onReceive(context, intent);

        if (intent.getAction().equals(VIEW_CARD)) {
            Card selectedCard = (Card) intent.getSerializableExtra(SELECTED_CARD);
            if (selectedCard != null) {
                // NOTE: Passing the full list of cards this way is not cool.
                CardRegistry.cards = (List<Card>) intent.getSerializableExtra(ALL_CARDS);
                LaunchActivity_.intent(context)
                    .card(selectedCard)
                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .start();
            }
        }
        else if (intent.getAction().equals(LAUNCH_APP_ACTION)) {
            LaunchActivity_.intent(context)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .start();
        }
        else if (intent.getAction().equals(RELOAD_CARDS_ACTION)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.story_grid_view);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        // Update each of the widgets with the remote adapter
        for (int i = 0; i < appWidgetIds.length; ++i)
        {
            // Here we setup the intent which points to the AppWidgetNewsService which will
            // provide the views for this collection.
            Intent intent = new Intent(context, AppWidgetNewsService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);

            // When intents are compared, the extras are ignored, so we need to embed the extras
            // into the data so that the extras will not be ignored.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.appwidget_news_layout);
            rv.setRemoteAdapter(R.id.story_grid_view, intent);

            // Here we setup the a pending intent template. Individuals items of a collection
            // cannot setup their own pending intents, instead, the collection as a whole can
            // setup a pending intent template, and the individual items can set a fillInIntent
            // to create unique behavior on an item to item basis.
            Intent viewCardIntent = new Intent(context, AppWidgetNewsProvider.class);
            viewCardIntent.setAction( VIEW_CARD );
            PendingIntent viewCardPendingIntent = PendingIntent.getBroadcast(context, 0, viewCardIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setPendingIntentTemplate(R.id.story_grid_view, viewCardPendingIntent);

            // Configure the launch-app button.
            Intent launchAppIntent = new Intent(context, AppWidgetNewsProvider.class);
            launchAppIntent.setAction( LAUNCH_APP_ACTION );
            PendingIntent launchAppPendingIntent = PendingIntent.getBroadcast(context, 0, launchAppIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.header_icon_view, launchAppPendingIntent);

            // Configure the reload button. The widget id as request code keeps each widget's
            // pending intent, and so its extra, apart.
            Intent reloadCardsIntent = new Intent(context, getClass());
            reloadCardsIntent.setAction( RELOAD_CARDS_ACTION );
            reloadCardsIntent.putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i] );
            PendingIntent reloadCardsPendingIntent = PendingIntent.getBroadcast(context, appWidgetIds[i], reloadCardsIntent, PendingIntent.FLAG_UPDATE_CURRENT );
            rv.setOnClickPendingIntent(R.id.header_reload_view, reloadCardsPendingIntent);

            appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions)
    {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context)
    {
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context)
    {
        super.onDisabled(context);
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds)
    {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    private static final String VIEW_CARD = "com.alravik.bonnie.appwidget.news.VIEW_CARD";
    private static final String SELECTED_CARD = "com.alravik.bonnie.appwidget.news.SELECTED_CARD";
    private static final String ALL_CARDS = "com.alravik.bonnie.appwidget.news.ALL_CARDS";
    private static final String LAUNCH_APP_ACTION = "com.alravik.bonnie.appwidget.news.LAUNCH_APP_ACTION";
    private static final String RELOAD_CARDS_ACTION = "com.alravik.bonnie.appwidget.news.RELOAD_CARDS_ACTION";

}
