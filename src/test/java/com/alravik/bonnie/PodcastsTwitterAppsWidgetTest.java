/*
 * Drives the running app through the podcast section and its playback service, the Twitter and Our
 * Apps sections, the update card's store link, a dated app promotion and the news home-screen
 * widget. Robolectric only records a startService, so deliver takes the recorded start intent,
 * builds a PodcastService or reuses the given one, hands it the command and calls onPlay on the
 * service's private MediaCallback by reflection. devicePlayer reaches the service's mediaPlayer
 * field so a test can make its shadow refuse invalid calls or force an error state. The widget
 * test fills the RemoteViews rows on a worker thread and then replays a row tap by sending the
 * widget template's PendingIntent with the row's fill-in intent.
 */
package com.alravik.bonnie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.alravik.bonnie.appwidget.news.AppWidgetNewsProvider;
import com.alravik.bonnie.appwidget.news.AppWidgetNewsService;
import com.alravik.bonnie.card_front.CardViewPagerActivity_;
import com.alravik.bonnie.card_front.cards.UpdateCardView;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.podcast.PodcastService;
import com.alravik.dolly.Indy500.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Podcasts, the Twitter section, Our Apps with the update card, and the news widget, run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PodcastsTwitterAppsWidgetTest extends RunningApp {

    @Before
    public void setUp() throws Exception {
        // Every test starts with the app launched through RunningApp.
        launch();
    }

    /**
     * Waits for a shown TextView under main's window whose text contains the given text, and
     * returns it; matching on contains allows longer labels.
     */
    private View shows(String text) throws Exception {
        return StartApp.waitFor(() -> StartApp.find(main.getWindow().getDecorView(),
                v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)));
    }

    /**
     * The host's part of a startService: the service gets the command, and a PLAY reaches its session
     * callback as the platform's transport controls would bring it.
     */
    private PodcastService deliver(PodcastService service) throws Exception {
        // The billing stand-in's bind is recorded among the started services too: passed over.
        Intent intent = StartApp.waitFor(() -> {
            // Started-service intents are taken off the queue in order until one names
            // PodcastService; the others are dropped. An empty queue gives null, and waitFor tries
            // again.
            Intent next = shadowOf(app).getNextStartedService();
            while (next != null && !new ComponentName(app, PodcastService.class).equals(next.getComponent())) {
                next = shadowOf(app).getNextStartedService();
            }
            return next;
        });
        // Only the first delivery builds the service; a later one reuses it, so the same player
        // and state carry over to the replay.
        if (service == null) {
            service = Robolectric.buildService(PodcastService.class, intent).create().get();
        }
        service.onStartCommand(intent, 0, 1);
        // MediaCallback is a private inner class, so it is loaded by its binary name, and its
        // constructor, which takes the outer PodcastService, is made accessible.
        Class<?> type = Class.forName(PodcastService.class.getName() + "$MediaCallback");
        Constructor<?> constructor = type.getDeclaredConstructor(PodcastService.class);
        constructor.setAccessible(true);
        ((MediaSessionCompat.Callback) constructor.newInstance(service)).onPlay();
        return service;
    }

    @Test
    public void aPodcastEpisodePlaysAndPlaysAgainAfterItsEnd() throws Exception {
        StartApp.openSection(main, "Pit Lane Podcast");
        String episode = "Pit Lane 20: Carb Day and the pit stop challenge";
        shows(episode);
        StartApp.tap(main.getWindow().getDecorView(), episode);
        PodcastService service = deliver(null);
        TextView title = main.findViewById(R.id.player_title);
        StartApp.waitFor(() -> title.isShown() && episode.equals(title.getText().toString()) ? 1 : null);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The playing service posts its notification under id 1 with the episode as title.
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals(episode, notification.extras.getString(Notification.EXTRA_TITLE));

        // Idling 61 seconds passes the 60,000 ms length that Host.prepare gives every media
        // source, so the episode ends and the player title is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(title.isShown());
        StartApp.tap(main.getWindow().getDecorView(), episode);
        // The same service gets the second play, which must show the episode again after its end.
        deliver(service);
        StartApp.waitFor(() -> title.isShown() && episode.equals(title.getText().toString()) ? 1 : null);
    }

    @Test
    public void theTwitterSectionShowsTheTweets() throws Exception {
        StartApp.openSection(main, "Paddock Tweets");
        shows("Vettori: 233.1 mph over four laps. Pole for the 109th running.");
        shows("Front row set: Vettori, Aoki, Lindqvist.");
    }

    @Test
    public void ourAppsListsTheAppsAndTheUpdateCardOpensTheStore() throws Exception {
        StartApp.openSection(main, "Our Apps");
        // Each of these app names must appear in the Our Apps list.
        for (String name : Arrays.asList("Brickyard 400", "IndyCar Live", "Speedway Tickets")) {
            shows(name);
        }

        StartApp.openSection(main, "Home");
        RecyclerView home = StartApp.waitFor(() -> StartApp.loadedCards(main.getWindow().getDecorView()));
        // Scans every position for an UpdateCardView whose first child is shown, so the card
        // really displays content.
        View update = StartApp.waitFor(() -> {
            for (int i = 0; i < home.getAdapter().getItemCount(); i++) {
                home.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                View card = StartApp.find(home, v -> v instanceof UpdateCardView && ((UpdateCardView) v).getChildAt(0).isShown());
                if (card != null) {
                    return card;
                }
            }
            return null;
        });
        // Climbs from the card to the nearest clickable view, the card itself or an ancestor, and
        // clicks that.
        while (!update.isClickable()) {
            update = (View) update.getParent();
        }
        update.performClick();
        Intent store = StartApp.waitFor(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is a market details URL for the app's own package.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void anAppPromotedFromAnHourAgoInUtcShowsOnHomeWestOfUtc() throws Exception {
        File config = new File(folder.getRoot(), "data/config.json");
        // Formats the time one hour ago in UTC with the same millisecond-and-Z pattern the
        // config's dates use.
        String anHourAgo = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)
                .format(Instant.now().minus(Duration.ofHours(1)));
        // Puts that time in place of the config's fixed date and promotes speedway-tickets alone;
        // both replaces depend on the exact text in config.json.
        Files.write(config.toPath(), new String(Files.readAllBytes(config.toPath()))
                .replace("2025-04-01T00:00:00.000Z", anHourAgo)
                .replace("[\"brickyard-400\", \"indycar-live\"]", "[\"speedway-tickets\"]").getBytes());
        TimeZone zone = TimeZone.getDefault();
        // Indianapolis lies west of UTC, so the local clock differs from the UTC one; the old
        // default zone is restored in finally because the JVM default outlives this test.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Indiana/Indianapolis"));
        try {
            // Launches again so the app reads the rewritten config under the new zone.
            launch();
            RecyclerView home = StartApp.loadedCards(main.getWindow().getDecorView());
            // Passes once a shown TextView reads Speedway Tickets at any position of the home
            // list.
            StartApp.waitFor(() -> {
                for (int i = 0; i < home.getAdapter().getItemCount(); i++) {
                    home.scrollToPosition(i);
                    shadowOf(Looper.getMainLooper()).idle();
                    if (StartApp.find(home, v -> v instanceof TextView && v.isShown()
                            && "Speedway Tickets".equals(((TextView) v).getText().toString())) != null) {
                        return 1;
                    }
                }
                return null;
            });
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theNewsWidgetShowsTheNewsAndOpensACard() throws Exception {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Robolectric's AppWidgetManager shadow creates a widget of the news provider with this
        // layout and returns its id.
        int id = shadowOf(widgets).createWidget(AppWidgetNewsProvider.class, R.layout.appwidget_news_layout);
        // The adapter intent carries the widget id as a launcher's intent would.
        Intent adapter = new Intent(app, AppWidgetNewsService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(AppWidgetNewsService.class, adapter)
                .create().get().onGetViewFactory(adapter);
        // The host fills the rows off the main thread, as a launcher does through the service's binder.
        Future<List<RemoteViews>> rows = Executors.newSingleThreadExecutor().submit(() -> {
            // onCreate, onDataSetChanged, then getCount and getViewAt follow the order in which a
            // host calls a RemoteViewsFactory.
            factory.onCreate();
            factory.onDataSetChanged();
            List<RemoteViews> views = new ArrayList<>();
            for (int i = 0; i < factory.getCount(); i++) {
                views.add(factory.getViewAt(i));
            }
            return views;
        });
        List<RemoteViews> views = StartApp.waitFor(() -> rows.isDone() ? rows.get() : null);
        List<String> headlines = new ArrayList<>();
        for (RemoteViews row : views) {
            // Each row is applied into a FrameLayout parent so its headlines can be read as views.
            headlines.addAll(StartApp.headlines(row.apply(app, new FrameLayout(app))));
        }
        // The first row leads with the pole headline, and six headlines come across all rows.
        assertEquals(Arrays.asList("Vettori takes pole with a four-lap average of 233.1 mph"), headlines.subList(0, 1));
        assertEquals(6, headlines.size());

        // A tap on a row: the host sends the widget's template with the row's fill-in intent.
        RemoteViews row = views.get(1);
        // As a collection child, the applied row stores its fill-in response as a tag instead of a
        // click handler.
        row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        View rowView = row.apply(app, new FrameLayout(app));
        // The first part of the launch options is the row's fill-in Intent.
        Intent fillIn = ((RemoteViews.RemoteResponse) rowView.getTag(com.android.internal.R.id.fillInIntent))
                .getLaunchOptions(rowView).first;
        // The widget's template PendingIntent is read from the story grid's tag on the widget's
        // view.
        PendingIntent template = (PendingIntent) shadowOf(widgets).getViewFor(id).findViewById(R.id.story_grid_view).getTag();
        // Sending the template with fillIn merges the row's intent into it.
        template.send(app, 0, fillIn);
        shadowOf(Looper.getMainLooper()).idle();
        // The activity the template names is started, and the card pager is the activity it starts
        // next.
        Activity launcher = StartApp.start(StartApp.waitFor(() -> shadowOf(app).getNextStartedActivity()));
        Activity pager = StartApp.next(launcher);
        assertTrue(pager instanceof CardViewPagerActivity_);
        // The pager's selected card is row 1's card, so its headline matches headline index 1.
        assertEquals(headlines.get(1), ((Card) pager.getIntent().getSerializableExtra("selectedCard")).headline);
    }

    /** Taps an episode of the podcast section; its service has run the PLAY, the player is preparing. */
    private PodcastService playEpisode() throws Exception {
        StartApp.openSection(main, "Pit Lane Podcast");
        String episode = "Pit Lane 20: Carb Day and the pit stop challenge";
        shows(episode);
        StartApp.tap(main.getWindow().getDecorView(), episode);
        return deliver(null);
    }

    /** The service's player, refusing as a device's does what its state does not allow. */
    private static MediaPlayer devicePlayer(PodcastService service) throws Exception {
        Field field = PodcastService.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(service);
        // ASSERT makes the shadow throw on any call that the player's current state does not
        // allow, instead of ignoring it.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        return player;
    }

    @Test
    public void theNotificationsPauseWhileTheEpisodeIsBufferingLeavesItToPlay() throws Exception {
        PodcastService service = playEpisode();
        MediaPlayer player = devicePlayer(service);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // While the episode is still preparing, the notification's first action is Pause.
        assertEquals("Pause", shadowOf(notifications).getNotification(1).actions[0].title.toString());

        // Its pause action, as the session's transport controls bring it
        Class<?> type = Class.forName(PodcastService.class.getName() + "$MediaCallback");
        Constructor<?> constructor = type.getDeclaredConstructor(PodcastService.class);
        constructor.setAccessible(true);
        ((MediaSessionCompat.Callback) constructor.newInstance(service)).onPause();
        shadowOf(Looper.getMainLooper()).idle();
        // The player must end up playing; with ASSERT set, a pause on a player still preparing
        // would throw before this line.
        assertTrue(player.isPlaying());
    }

    @Test
    public void aStreamErrorReleasesThePlayerAndEndsTheNotification() throws Exception {
        PodcastService service = playEpisode();
        // Idled once so the service's queued work has run before the player is taken.
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player = devicePlayer(service);
        // A device's player reports a stream error in its error state, and then, as onError
        // leaves it unhandled, its completion
        shadowOf(player).setState(ShadowMediaPlayer.State.ERROR);
        // onError must return false, leaving the error unhandled; the completion that follows it
        // is delivered by hand on the next line.
        assertFalse(service.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO));
        service.onCompletion(player);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // After the error and the completion, no notification with id 1 remains.
        assertNull(shadowOf(notifications).getNotification(1));
    }
}
