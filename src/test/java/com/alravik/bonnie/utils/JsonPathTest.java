/*
 * Checks JsonPath lookups on one parsed document. Keys are separated by dots and [n] segments
 * index arrays. Unresolved paths give a null element or empty text, and a bracketed segment on an
 * object is read as a literal key.
 */
package com.alravik.bonnie.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;

public class JsonPathTest {
    private final JsonElement json = new JsonParser().parse(
            "{\"enabled\":\"yes\",\"items\":[{\"title\":\"first\"},{\"title\":\"second\"}],"
                    + "\"map\":{\"[0]\":\"literal\"}}");

    @Test
    public void walksKeysAndArrayIndexes() {
        assertEquals("yes", JsonPath.findJsonString("enabled", json));
        // items → element at index 1 → title → "second".
        assertEquals("second", JsonPath.findJsonString("items.[1].title", json));
    }

    @Test
    public void missingPathsGiveNullOrEmptyText() {
        assertNull(JsonPath.findJsonElement("items.[5].title", json));
        // Stepping into a string value yields null, not an exception.
        assertNull(JsonPath.findJsonElement("enabled.deeper", json));
        assertEquals("", JsonPath.findJsonString("nothing.here", json));
    }

    @Test
    public void indexSegmentOnAnObjectIsAKey() {
        assertEquals("literal", JsonPath.findJsonString("map.[0]", json));
    }
}
