/*
 * Registers the app's Iso8601DateAdapter and ColorComboDeserializer on one Gson. It checks UTC
 * date round trips, a null result for unreadable date text, and that colours missing from the JSON
 * keep ColorCombo's defaults.
 */
package com.alravik.bonnie.typeadapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;

import com.alravik.bonnie.models.config.ColorCombo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TypeAdaptersTest {
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new Iso8601DateAdapter())
            .registerTypeAdapter(ColorCombo.class, new ColorComboDeserializer())
            .create();

    @Test
    public void datesAreReadAndWrittenInUtc() {
        Date date = gson.fromJson("\"2016-05-29T16:19:00.000Z\"", Date.class);
        // The millisecond value must match the UTC reading of the string, and writing must give
        // back the same text with milliseconds and Z.
        assertEquals(1464538740000L, date.getTime());
        assertEquals("\"2016-05-29T16:19:00.000Z\"", gson.toJson(date, Date.class));
    }

    @Test
    public void unreadableDateIsNull() {
        // Unreadable text gives null rather than an exception.
        assertNull(gson.fromJson("\"May 29\"", Date.class));
    }

    @Test
    public void colorComboTakesOnlyTheGivenColors() {
        ColorCombo combo = gson.fromJson("{\"backgroundColor\":\"#003366\",\"textColor\":\"#FF0000\"}",
                ColorCombo.class);
        // "#003366" parses to rgb(0x00, 0x33, 0x66) and "#FF0000" to Color.RED. hintColor, absent
        // from the JSON, must equal what a new ColorCombo holds.
        assertEquals(Color.rgb(0x00, 0x33, 0x66), combo.backgroundColor);
        assertEquals(Color.RED, combo.textColor);
        assertEquals(new ColorCombo().hintColor, combo.hintColor);
    }
}
