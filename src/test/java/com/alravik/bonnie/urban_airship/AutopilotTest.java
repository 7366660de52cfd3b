/*
 * Tests how Autopilot sets Airship push tags once Airship is ready. Before each test it checks
 * that Autopilot is not ready until tokens are saved in AirshipConfigStore. It then saves a config
 * with the tag sets "news" and "all" and builds the config options. Each test sets the starting
 * tags and calls onAirshipReady.
 */
package com.alravik.bonnie.urban_airship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alravik.bonnie.models.config.UrbanAirship;
import com.urbanairship.UAirship;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AutopilotTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Autopilot autopilot = new Autopilot();

    @Before
    public void saveConfig() {
        // Asserting false first also checks that each test begins with no saved tokens.
        assertFalse(autopilot.isReadyToTakeOff(context));
        AirshipConfigStore.instance.saveTokens(context, new UrbanAirship(true,
                new UrbanAirship.Tokens("key", "secret", "sender"),
                tags("news"), tags("all"), Collections.<UrbanAirship.OptionalTag>emptyList()));
        assertTrue(autopilot.isReadyToTakeOff(context));
        autopilot.createAirshipConfigOptions(context);
    }

    @Test
    public void firstStartGetsDefaultAndMandatoryTags() {
        // An empty tag set counts as a first start: both "news" and "all" are added.
        UAirship.shared().getPushManager().setTags(new HashSet<String>());

        autopilot.onAirshipReady(UAirship.shared());

        assertEquals(tags("news", "all"), UAirship.shared().getPushManager().getTags());
    }

    @Test
    public void chosenTagsKeepOnlyTheMandatoryOnesAdded() {
        // With a tag already chosen, "news" is not added; only "all" joins "sports".
        UAirship.shared().getPushManager().setTags(tags("sports"));

        autopilot.onAirshipReady(UAirship.shared());

        assertEquals(tags("sports", "all"), UAirship.shared().getPushManager().getTags());
    }

    private static Set<String> tags(String... tags) {
        return new HashSet<>(Arrays.asList(tags));
    }
}
