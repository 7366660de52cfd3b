package com.alravik.bonnie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alravik.bonnie.images.WlnaWebservicePreferences;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.utils.ServerUrls;
import com.alravik.dolly.Indy500.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import standin.StandInServer;

/**
 * The app's start, as the README's start command runs it: the server stand-in on this machine, the
 * setting that points the app at it, then the manifest's launcher activity under Robolectric and
 * the activity it opens. Prints what the main screen shows once the home section has loaded and
 * writes a screenshot (system property "screenshot", default target/start-screen.png) and one with
 * the drawer open beside it (start-drawer.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.prepare();
        StandInServer server = new StandInServer(new File("stubs/standin/data"),
                Integer.getInteger("standin.port", 0));
        server.start();
        try {
            Activity main = launch(RuntimeEnvironment.getApplication(), server.getBaseUrl());
            RecyclerView cards = waitFor(() -> loadedCards(main.getWindow().getDecorView()));
            System.out.println("Screen: " + main.getClass().getSimpleName());
            System.out.println("Toolbar title: " + toolbarTitle(main));
            System.out.println("Drawer sections:");
            for (String section : drawerSections(main)) {
                System.out.println("  " + section);
            }
            System.out.println("Home section cards:");
            for (String headline : headlines(cards)) {
                System.out.println("  " + headline);
            }
            File png = new File(System.getProperty("screenshot", "target/start-screen.png"));
            screenshot(main, png);
            System.out.println("Screenshot: " + png.getAbsolutePath());
            DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
            drawer.openDrawer(GravityCompat.START, false);
            shadowOf(Looper.getMainLooper()).idle();
            File drawerPng = new File(png.getAbsoluteFile().getParentFile(), "start-drawer.png");
            screenshot(main, drawerPng);
            System.out.println("Screenshot with the drawer open: " + drawerPng.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** Points the app at the server, runs the launcher and then the screen it opens. */
    static Activity launch(Context app, String serverUrl) throws Exception {
        WlnaWebservicePreferences settings = new WlnaWebservicePreferences(app);
        settings.getCurrentEnvironmentType().put(ServerUrls.LOCAL_ENVIRONMENT);
        settings.getLocalServerUrl().put(serverUrl);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = start(launch);
        Intent next = waitFor(() -> shadowOf(launcher).getNextStartedActivity());
        return start(next);
    }

    static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition gives a value, for up to 60 seconds. */
    static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("Timed out waiting for the screen");
    }

    /** Starts the server stand-in on a free port, on a copy of its data folder that a test may edit. */
    static StandInServer standIn(File copy) throws Exception {
        for (Path source : Files.walk(Paths.get("stubs/standin/data")).toArray(Path[]::new)) {
            Path target = copy.toPath().resolve(Paths.get("stubs/standin/data").relativize(source).toString());
            if (!Files.isDirectory(source)) {
                Files.createDirectories(target.getParent());
                Files.copy(source, target);
            }
        }
        StandInServer server = new StandInServer(copy, 0);
        server.start();
        return server;
    }

    /** Taps a drawer entry by its name, opening its group first where it is a subsection. */
    static void openSection(Activity main, String name) {
        ExpandableListView list = main.findViewById(R.id.drawer_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            long packed = -1;
            if (name.equals(((SectionModel) adapter.getGroup(group)).name)) {
                packed = ExpandableListView.getPackedPositionForGroup(group);
            }
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                if (name.equals(((SectionModel) adapter.getChild(group, child)).name)) {
                    list.expandGroup(group);
                    packed = ExpandableListView.getPackedPositionForChild(group, child);
                }
            }
            if (packed != -1) {
                list.performItemClick(null, list.getFlatListPosition(packed), 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("No drawer entry " + name);
    }

    /** The first fragment of that type, searched through the fragments' own children too. */
    static <T> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return type.cast(fragment);
            }
            T child = fragment.isAdded() ? fragment(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Taps the first view under root that shows this text (or its nearest clickable parent). */
    static void tap(View root, String text) {
        View view = find(root, v -> v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText())));
        if (view == null) {
            throw new AssertionError("Nothing shows " + text);
        }
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under root (depth first) that the test accepts, or null. */
    static View find(View root, Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for a list on screen that shows a card with this headline. */
    static RecyclerView cardList(Activity activity, String headline) throws Exception {
        return (RecyclerView) waitFor(() -> find(activity.getWindow().getDecorView(),
                v -> v instanceof RecyclerView && v.isShown() && headlines(v).contains(headline)));
    }

    /** The view of the current page of the activity's pager, once it has one. */
    static View currentPage(Activity activity) throws Exception {
        ViewPager pages = activity.findViewById(R.id.view_pager);
        return waitFor(() -> ((Fragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem())).getView());
    }

    /** The first web view under root, once the app has given it a URL. */
    static WebView loadedWebView(View root) throws Exception {
        return (WebView) waitFor(() -> find(root, v -> v instanceof WebView && shadowOf((WebView) v).getLastLoadedUrl() != null));
    }

    /** The activity this one started next, started in turn. */
    static Activity next(Activity from) throws Exception {
        return start(waitFor(() -> shadowOf(from).getNextStartedActivity()));
    }

    /** A GET of a URL of the stand-in: its body as text. */
    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The first list on screen that shows cards, or null while none has loaded. */
    static RecyclerView loadedCards(View view) {
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getChildCount() > 0
                && view.findViewById(R.id.tv_headline) != null) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = loadedCards(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The action bar's title, or "(logo)" where it shows the section's logo instead. */
    static String toolbarTitle(Activity activity) {
        ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
        boolean titleShown = (bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE) != 0;
        return titleShown ? String.valueOf(bar.getTitle()) : "(logo)";
    }

    /** Drawer entries; subsections are indented under their group. */
    static List<String> drawerSections(Activity activity) {
        ExpandableListView list = activity.findViewById(R.id.drawer_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            names.add(((SectionModel) adapter.getGroup(group)).name);
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                names.add("  " + ((SectionModel) adapter.getChild(group, child)).name);
            }
        }
        return names;
    }

    static List<String> headlines(View view) {
        List<String> headlines = new ArrayList<>();
        collectHeadlines(view, headlines);
        return headlines;
    }

    private static void collectHeadlines(View view, List<String> headlines) {
        if (view.getId() == R.id.tv_headline && view instanceof TextView) {
            headlines.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectHeadlines(group.getChildAt(i), headlines);
            }
        }
    }

    static void screenshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
