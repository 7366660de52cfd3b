/*
 * Drives the running app through its drawer, home front, card pager, photo gallery, video screen,
 * web sections and page indicator, and checks what each screen shows or loads against the server.
 * Each test starts from launch() in setUp and works on the activity held in main, using StartApp's
 * helpers to open sections, tap cards, wait for views and follow to the next started activity. Two
 * tests rewrite JSON files under the temporary folder's data directory before asking the app to
 * reload, so what the app fetches changes mid-test. A few tests build one component on its own (a
 * grid decoration, a card adapter, a slide's bitmap provider) and check its output without the
 * app's screens.
 */
package com.alravik.bonnie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alravik.bonnie.card_front.CardAdapterBase;
import com.alravik.bonnie.card_front.CardFrontFragment;
import com.alravik.bonnie.card_front.PageIndicatorDrawable;
import com.alravik.bonnie.card_front.CardViewPagerActivity_;
import com.alravik.bonnie.card_front.photo.PhotoGalleryPagerActivity_;
import com.alravik.bonnie.card_front.video.VideoActivity_;
import com.alravik.bonnie.config.ThreadedConfigManager;
import com.alravik.bonnie.images.StartStopCallback;
import com.alravik.bonnie.minimogrify.SlideBitmapProvider;
import com.alravik.bonnie.models.CardBase;
import com.alravik.bonnie.models.cards.Crops;
import com.alravik.bonnie.models.cards.Slide;
import com.alravik.bonnie.models.cards.TextCard;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.otherapps.OtherAppsFragment;
import com.alravik.bonnie.podcast.PodcastFragment;
import com.alravik.bonnie.sections.CarouselLayoutFragment;
import com.alravik.bonnie.tweets.TwitterSectionFragment;
import com.alravik.bonnie.utils.GridSpacingDecoration;
import com.alravik.bonnie.web_view_front.ArticleWebViewFragment;
import com.alravik.bonnie.web_view_front.SectionWebViewFragment;
import com.alravik.dolly.Indy500.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qozix.tileview.TileView;
import com.qozix.tileview.detail.DetailLevel;
import com.qozix.tileview.tiles.Tile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAbsListView;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Fronts, articles, web pages, galleries and video, run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FrontsAndArticlesTest extends RunningApp {

    /**
     * launch() from RunningApp runs before every test, and the tests then work on main, app,
     * server and folder.
     */
    @Before
    public void setUp() throws Exception {
        launch();
    }

    /**
     * Asks StartApp.waitFor to repeat the lookup of a fragment of the given type in main's support
     * fragment manager, and returns the fragment once found; the lambdas in this file return null
     * to mean "not yet".
     */
    private <T> T shown(Class<T> type) throws Exception {
        return StartApp.waitFor(() -> StartApp.fragment(((AppCompatActivity) main).getSupportFragmentManager(), type));
    }

    /**
     * Returns the last URL recorded by Robolectric's WebView shadow for the web view under root.
     * This is the URL the page asked to load, not its content, so the tests fetch the URL again to
     * check the served page.
     */
    private static String loadedUrl(View root) throws Exception {
        return shadowOf(StartApp.loadedWebView(root)).getLastLoadedUrl();
    }

    @Test
    public void eachKindOfSectionOpensItsScreenFromTheDrawer() throws Exception {
        StartApp.openSection(main, "Race Day");
        // A carousel section opens on its second page, index 1, not the first.
        assertEquals(1, ((ViewPager) shown(CarouselLayoutFragment.class).getView().findViewById(R.id.view_pager)).getCurrentItem());

        StartApp.openSection(main, "Qualifying");
        // The list is found by one of its headlines; scrolling to the last item and then finding
        // the onboard headline checks that cards past the first screen are bound.
        RecyclerView qualifying = StartApp.cardList(main, "Rookie Aoki survives the Fast Six shootout to start on the front row");
        qualifying.scrollToPosition(qualifying.getAdapter().getItemCount() - 1);
        StartApp.cardList(main, "Onboard: a full lap with Lindqvist at 231 mph");

        StartApp.openSection(main, "Race Guide");
        // The article section loads the article service's view URL for card 1003, and fetching
        // that URL checks the served page carries its heading.
        String guide = loadedUrl(shown(ArticleWebViewFragment.class).getView());
        assertEquals(server.getBaseUrl() + "/api/articleservice/view/1003", guide);
        assertTrue(StartApp.fetch(guide).contains("<h1>Race day guide: gates, parking, radio"));

        StartApp.openSection(main, "Schedule");
        // A plain web section loads a page from the server's /web path instead of the article
        // service.
        String schedule = loadedUrl(shown(SectionWebViewFragment.class).getView());
        assertEquals(server.getBaseUrl() + "/web/schedule.html", schedule);
        assertTrue(StartApp.fetch(schedule).contains("Command to start engines"));

        StartApp.openSection(main, "Pit Lane Podcast");
        // For these three sections, reaching the fragment of the right type is the whole check.
        shown(PodcastFragment.class);
        StartApp.openSection(main, "Paddock Tweets");
        shown(TwitterSectionFragment.class);
        StartApp.openSection(main, "Our Apps");
        shown(OtherAppsFragment.class);
    }

    @Test
    public void aFrontShowsItsCardsAndModulesAndRefreshesToNewCards() throws Exception {
        RecyclerView home = StartApp.loadedCards(main.getWindow().getDecorView());
        List<String> headlines = StartApp.headlines(home);
        // The home front opens on card 1001's headline; refreshWithStandingsFirst later replaces
        // 1001 in the front.
        assertEquals("Vettori takes pole with a four-lap average of 233.1 mph", headlines.get(0));
        Set<String> shown = new HashSet<>();
        // Each position is scrolled to and the main looper idled so the list binds it. Only
        // visible children exist at a time, so the simple class names of the children seen at
        // every step are collected into one set.
        for (int i = 0; i < home.getAdapter().getItemCount(); i++) {
            home.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            for (int child = 0; child < home.getChildCount(); child++) {
                shown.add(home.getChildAt(child).getClass().getSimpleName());
            }
        }
        // The front must mix these five view types; the collected set is the failure message.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("VideoCardView", "GalleryCardActionsItemView",
                "WeatherModuleItemView", "StaticImageCardView", "NewsletterCardItemView")));
        // Back at the top, so the first headline is among the bound children when the refresh
        // lands.
        home.scrollToPosition(0);
        refreshWithStandingsFirst(home);
    }

    /** Puts the standings card first in the home front on the server, pulls to refresh and waits for it. */
    private void refreshWithStandingsFirst(RecyclerView home) throws Exception {
        // The replace works only if fronts.json holds exactly "cards": [1001, 1003 with this
        // spacing; otherwise the file is written back unchanged and the wait below never succeeds.
        File fronts = new File(folder.getRoot(), "data/fronts.json");
        Files.write(fronts.toPath(), new String(Files.readAllBytes(fronts.toPath()))
                .replace("\"cards\": [1001, 1003", "\"cards\": [1015, 1003").getBytes());
        // onRefresh is called on the front fragment directly, in place of the pull gesture.
        shown(CardFrontFragment.class).onRefresh();
        // Succeeds once the first headline starts with Series standings, the card 1015 now listed
        // in 1001's place.
        StartApp.waitFor(() -> StartApp.headlines(home).get(0).startsWith("Series standings") ? 1 : null);
    }

    @Test
    public void aTappedCardOpensThePagerOnItsArticleAndSwipesToTheNext() throws Exception {
        StartApp.tap(StartApp.loadedCards(main.getWindow().getDecorView()),
                "Vettori takes pole with a four-lap average of 233.1 mph");
        // next returns the activity that main started after the tap, here the card pager.
        Activity pager = StartApp.next(main);
        assertTrue(pager instanceof CardViewPagerActivity_);

        ViewPager pages = pager.findViewById(R.id.view_pager);
        // The pager opens on the tapped card, so its current page loads card 1001's article URL.
        String url = loadedUrl(StartApp.currentPage(pager));
        assertEquals(server.getBaseUrl() + "/api/articleservice/view/1001", url);
        assertTrue(StartApp.fetch(url).contains("<h1>Vettori takes pole with a four-lap average of 233.1 mph</h1>"));

        // Moving to page 1 gives the card that follows 1001 in the front, whose article is 1003.
        pages.setCurrentItem(1);
        assertEquals(server.getBaseUrl() + "/api/articleservice/view/1003", loadedUrl(StartApp.currentPage(pager)));
    }

    @Test
    public void aGalleryOpensItsGridAndAPhotoOnItsOwnPage() throws Exception {
        StartApp.openSection(main, "Photos");
        // The gallery list is found by one gallery headline, and a different gallery card is
        // tapped.
        StartApp.tap(StartApp.cardList(main, "Photos: qualifying weekend"), "Photos: Carb Day at the Speedway");
        Activity pager = StartApp.next(main);

        // Waits for a RecyclerView on the current page with more than two children, so child 2
        // exists before it is clicked.
        RecyclerView grid = (RecyclerView) StartApp.waitFor(() -> StartApp.find(StartApp.currentPage(pager),
                v -> v instanceof RecyclerView && ((RecyclerView) v).getChildCount() > 2));
        // Child 2 is the third photo, which is why the photo page's counter must start with "3 of
        // ".
        grid.getChildAt(2).performClick();
        Activity photo = StartApp.next(pager);
        assertTrue(photo instanceof PhotoGalleryPagerActivity_);
        TextView counter = photo.findViewById(R.id.tv_page_indicator);
        assertTrue(counter.getText().toString(), counter.getText().toString().startsWith("3 of "));

        TileView tile = (TileView) StartApp.waitFor(() -> StartApp.find(photo.getWindow().getDecorView(),
                v -> v instanceof TileView && v.isShown()));
        // Tiles load asynchronously, so the tile view is drawn again and again into a bitmap of
        // its size until pixel (10, 10) is no longer 0, which is fully transparent black.
        Bitmap drawn = Bitmap.createBitmap(tile.getWidth(), tile.getHeight(), Bitmap.Config.ARGB_8888);
        StartApp.waitFor(() -> {
            tile.draw(new Canvas(drawn));
            return drawn.getPixel(10, 10) != 0 ? 1 : null;
        });
    }

    @Test
    public void aPhotoEdgeTileThatIsNoImageGivesNoBitmap() throws Exception {
        Slide slide = new Slide();
        slide.width = 100;
        slide.height = 100;
        slide.crops = new Crops();
        // A 100 by 100 slide whose full image URL points to an HTML page, so what the provider
        // downloads is not an image.
        slide.crops.image_full = server.getBaseUrl() + "/web/schedule.html";
        // The tile at column 0, row 0 of its detail level, an edge tile of the slide.
        Tile edge = new Tile(0, 0, new DetailLevel(1f, null, 256, 256));
        // getBitmap runs on its own single-thread executor, not on the test thread.
        Future<Bitmap> tile = Executors.newSingleThreadExecutor().submit(() -> new SlideBitmapProvider(slide).getBitmap(edge, app));
        // Waiting for isDone first keeps get from blocking; null is the expected result for bytes
        // that are no image.
        StartApp.waitFor(() -> tile.isDone() ? 1 : null);
        assertNull(tile.get());
    }

    @Test
    public void aThreeColumnGridSpacesEachItemByItsOwnColumn() {
        RecyclerView grid = new RecyclerView(main);
        GridLayoutManager layout = new GridLayoutManager(main, 3);
        grid.setLayoutManager(layout);
        grid.addItemDecoration(new GridSpacingDecoration(30, false));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(main)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        // Measured and laid out at 300 by 300 so all three items become children whose decoration
        // sizes can be read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 300);
        List<String> offsets = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            offsets.add(layout.getLeftDecorationWidth(item) + "/" + layout.getRightDecorationWidth(item)
                    + "/" + layout.getTopDecorationHeight(item));
        }
        // Each item is read as left/right/top. With 3 columns and spacing 30 the insets shift by
        // 10 per column: column 0 gets 0 and 20, column 1 gets 10 and 10, column 2 gets 20 and 0.
        // Each pair sums to 20, which is 30 times 2 over 3, and the single row gets no top inset.
        assertEquals(Arrays.asList("0/20/0", "10/10/0", "20/0/0"), offsets);
    }

    @Test
    public void aVideoCardPlaysItsClipAfterTheAdError() throws Exception {
        StartApp.openSection(main, "Video");
        StartApp.tap(StartApp.cardList(main, "Onboard: a full lap with Lindqvist at 231 mph"), "Watch: Delaney's near miss in Turn 1");
        Activity pager = StartApp.next(main);
        View preview = StartApp.currentPage(pager);
        // Clicking the thumbnail container on the preview page starts the video activity.
        preview.findViewById(R.id.video_thumb_container).performClick();
        Activity video = StartApp.next(pager);
        assertTrue(video instanceof VideoActivity_);

        // Waits until the VideoView's shadow has a path and checks that it is card 1005's clip on
        // the server.
        String clip = StartApp.waitFor(() -> shadowOf((VideoView) StartApp.find(video.getWindow().getDecorView(), v -> v instanceof VideoView)).getVideoPath());
        assertEquals(server.getBaseUrl() + "/media/video-1005.mp4", clip);
        // Opening a connection to the clip checks that the server serves it as video/mp4.
        assertEquals("video/mp4", new URL(clip).openConnection().getContentType());
    }

    @Test
    public void anArticleSectionLoadsNoPlainHttpContentIntoItsPage() throws Exception {
        StartApp.openSection(main, "Race Guide");
        WebView page = StartApp.loadedWebView(shown(ArticleWebViewFragment.class).getView());
        // The article section's web view must be set to never allow mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
    }

    @Test
    public void aCardViewThatRemovesItsCardTellsTheList() {
        CardAdapterBase<CardBase> adapter = new CardAdapterBase<>();
        TextCard card = new TextCard();
        // The card goes into a mutable list that the adapter is given.
        adapter.setItems(new ArrayList<>(Collections.singletonList(card)));
        List<String> told = new ArrayList<>();
        // Only onChanged is recorded. An item-range removal notice would go to onItemRangeRemoved,
        // which this observer leaves as a no-op, and told would stay empty.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told.add("changed");
            }
        });
        // accept(card) is the call under test; it must lead to exactly one onChanged notice.
        adapter.accept(card);
        assertEquals(Collections.singletonList("changed"), told);
    }

    @Test
    public void aFrontRefreshesAfterTheConfigDropsItsPatterns() throws Exception {
        File config = new File(folder.getRoot(), "data/config.json");
        JsonObject json = new JsonParser().parse(new String(Files.readAllBytes(config.toPath()))).getAsJsonObject();
        // The home entry of cardPatterns in the config file is emptied below.
        JsonObject home = json.getAsJsonObject("config").getAsJsonObject("cardPatterns").getAsJsonObject("home");
        // The keys are copied into a list before the loop writes each key's pattern list back as
        // an empty array.
        for (String columns : new ArrayList<>(home.keySet())) {
            home.add(columns, new JsonArray());
        }
        Files.write(config.toPath(), json.toString().getBytes());
        // A one-element array lets the anonymous callback set a flag that the waitFor lambda can
        // read; a call to start() counts as the config load having begun.
        boolean[] loaded = {false};
        ThreadedConfigManager.getInstance(app).loadConfigAndNotify(null, new StartStopCallback() {
            @Override
            public void start() {
                loaded[0] = true;
            }

            @Override
            public void stop() {
            }
        });
        StartApp.waitFor(() -> loaded[0] ? 1 : null);

        // With no card patterns left, the front must still refresh and put the standings card
        // first.
        refreshWithStandingsFirst(StartApp.loadedCards(main.getWindow().getDecorView()));
    }

    @Test
    public void theCardPagersPageIndicatorCentresItsNumbersAboveAndBelowItsLine() throws Exception {
        StartApp.tap(StartApp.loadedCards(main.getWindow().getDecorView()),
                "Vettori takes pole with a four-lap average of 233.1 mph");
        Activity pager = StartApp.next(main);
        // Finds the TextView whose left compound drawable is a PageIndicatorDrawable.
        TextView item = (TextView) StartApp.waitFor(() -> StartApp.find(pager.getWindow().getDecorView(),
                v -> v instanceof TextView && ((TextView) v).getCompoundDrawables()[0] instanceof PageIndicatorDrawable));
        Bitmap icon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        // Drawn into a fresh, fully transparent 96 by 96 bitmap, so any alpha above 0 comes from
        // the drawable.
        item.getCompoundDrawables()[0].draw(new Canvas(icon));

        // left starts past the last column and right before the first, so any inked pixel narrows
        // them. If nothing is drawn, right stays -1 and the assertion below fails.
        int left = 96;
        int right = -1;
        for (int x = 0; x < 96; x++) {
            // Only rows 8 to 43 are scanned, which is the band above the line.
            for (int y = 8; y < 44; y++) {
                if (Color.alpha(icon.getPixel(x, y)) > 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        // Centred means left + right + 1 is close to the width of 96. For example, ink from 40 to
        // 55 gives 96, off by 0; up to 6 is allowed.
        assertTrue(left + ".." + right, right > left && Math.abs(left + right + 1 - 96) <= 6);
        // The line is checked at x 48, where row 47 or row 48 must have ink.
        assertTrue(Color.alpha(icon.getPixel(48, 47)) + Color.alpha(icon.getPixel(48, 48)) > 0);
    }

    @Test
    public void theDrawerScrollsToASectionBelowAnOpenGroup() throws Exception {
        ExpandableListView drawer = main.findViewById(R.id.drawer_list);
        // Group 0 starts expanded, so its children stand between the top of the flat list and
        // Opinion.
        assertTrue(drawer.isGroupExpanded(0));
        StartApp.openSection(main, "Opinion");
        // The position the list smooth-scrolled to, as Robolectric's AbsListView shadow records
        // it, must hold the Opinion section.
        int scrolledTo = ((ShadowAbsListView) Shadow.extract(drawer)).getSmoothScrolledPosition();
        assertEquals("Opinion", ((SectionModel) drawer.getItemAtPosition(scrolledTo)).name);
    }
}
