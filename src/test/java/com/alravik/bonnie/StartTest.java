/*
 * Runs the app end to end under Robolectric against a local HTTP server that serves files from a
 * data folder. Each test starts a server and points the app at its base URL, either through
 * StartApp or through the web service preferences. It then launches the app and inspects the
 * screen that results. The tests cover the main screen's drawer sections and first headline, a
 * section whose head image URL points at an HTML page, the retry offer when no config loads, and
 * the count of bound service connections across pauses and resumes.
 */
package com.alravik.bonnie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alravik.bonnie.images.WlnaWebservicePreferences;
import com.alravik.bonnie.utils.ServerUrls;
import com.alravik.dolly.Indy500.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Gives each test a fresh directory that is deleted afterwards, so the config edit in the
     * second test never touches the shared stubs/standin/data files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.prepare();
    }

    @Test
    public void launcherOpensTheMainScreenWithTheConfigsSectionsAndHomeCards() throws Exception {
        StandInServer server = new StandInServer(new File("stubs/standin/data"), 0);
        server.start();
        // The server is stopped in finally so that a failed assertion does not leave it running
        // for the next test.
        try {
            Activity main = StartApp.launch(app, server.getBaseUrl());

            assertTrue(main instanceof BonnieActivity);
            // The list is compared whole and in order, including the two leading spaces
            // drawerSections returns for some entries. Any change to the served sections or to
            // that formatting fails this test.
            assertEquals(Arrays.asList("Home", "  Race Day", "  IndyCar Series", "  Video", "Indy 500",
                    "  Qualifying", "  Photos", "  Race Guide", "  Schedule", "Opinion",
                    "Pit Lane Podcast", "Paddock Tweets", "Our Apps"), StartApp.drawerSections(main));
            // Cards arrive after launch, so waitFor keeps polling the supplier until loadedCards
            // yields a view instead of asserting straight away.
            View cards = StartApp.waitFor(() -> StartApp.loadedCards(main.getWindow().getDecorView()));
            assertEquals("Vettori takes pole with a four-lap average of 233.1 mph",
                    StartApp.headlines(cards).get(0));
        } finally {
            server.stop();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSectionHeadImageThatIsNoImageLeavesTheSectionsTitle() throws Exception {
        File data = folder.newFolder("data");
        StandInServer server = StartApp.standIn(data);
        try {
            File config = new File(data, "config.json");
            // Rewrites only the Opinion section's head image URL to an HTML page, keeping the
            // original's {{BASE}} prefix, before launch so the app reads the edited config. If the
            // searched text is absent, replace changes nothing and the non-image case is no longer
            // tested.
            Files.write(config.toPath(), new String(Files.readAllBytes(config.toPath()))
                    .replace("{{BASE}}/images/head-opinion_4x1.png?download=true", "{{BASE}}/web/schedule.html").getBytes());
            Activity main = StartApp.launch(app, server.getBaseUrl());
            StartApp.openSection(main, "Opinion");
            // The toolbar still shows the section name when the head image URL does not lead to an
            // image.
            assertEquals("Opinion", StartApp.toolbarTitle(main));
        } finally {
            server.stop();
        }
    }

    @Test
    public void withTheServerDownAndNoCachedConfigTheLauncherOffersARetry() throws Exception {
        StandInServer server = new StandInServer(new File("stubs/standin/data"), 0);
        server.start();
        // Stopping straight after starting leaves a base URL on which nothing answers, so every
        // config request fails.
        server.stop();
        WlnaWebservicePreferences settings = new WlnaWebservicePreferences(app);
        // Selecting the local environment and storing the dead URL makes the launcher ask that
        // address for its config.
        settings.getCurrentEnvironmentType().put(ServerUrls.LOCAL_ENVIRONMENT);
        settings.getLocalServerUrl().put(server.getBaseUrl());

        // Starts from the package's own launch intent, as a home screen would, rather than through
        // StartApp.launch.
        Activity launcher = StartApp.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The error text turns visible asynchronously; returning null until then keeps waitFor
        // polling.
        TextView error = StartApp.waitFor(() -> {
            TextView text = launcher.findViewById(R.id.launch_error_text);
            return text.getVisibility() == View.VISIBLE ? text : null;
        });

        assertEquals(app.getString(R.string.config_load_error), error.getText().toString());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.launch_retry_button).getVisibility());
        // No activity was started, so the launcher stayed on its error screen instead of opening
        // the main screen.
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void theMainScreenKeepsOneBillingConnectionAcrossPausesAndResumes() throws Exception {
        StandInServer server = new StandInServer(new File("stubs/standin/data"), 0);
        server.start();
        try {
            Activity main = StartApp.launch(app, server.getBaseUrl());
            // The baseline is taken after launch, so connections bound during start-up are not
            // counted as extra.
            int bound = shadowOf((Application) app).getBoundServiceConnections().size();
            Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
            for (int i = 0; i < 2; i++) {
                instrumentation.callActivityOnPause(main);
                instrumentation.callActivityOnResume(main);
                // Idling the main looper runs work that the pause and resume calls posted before
                // the next cycle and before the final count.
                shadowOf(Looper.getMainLooper()).idle();
            }
            // An equal count means two pause/resume cycles left the number of bound connections
            // where launch put it.
            assertEquals(bound, shadowOf((Application) app).getBoundServiceConnections().size());
        } finally {
            server.stop();
        }
    }
}
