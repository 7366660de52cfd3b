/*
 * Walks a Gson tree one path segment at a time. resolve splits off the first segment, resolves it
 * against the current node with resolveSegment, and recurses on the rest of the path with that
 * result. A null node anywhere makes the remaining walk return null. findJsonElement and
 * findJsonString wrap this for callers, turning any exception or non-element result into a missing
 * value.
 */
package com.alravik.bonnie.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resolves dot-separated paths such as "items.[0].title" against a JSON tree; segments of the
 * form "[n]" index into arrays, all others are object keys.
 */
public class JsonPath {

    private static final Pattern INDEX_PATTERN = Pattern.compile("^\\[(\\d+)\\]$");

    public static JsonElement findJsonElement(String path, JsonElement jsonObject) {
        JsonElement element = null;
        try {
            Object result = resolve(path, jsonObject);
            // Catching every exception also covers an index too long for an int, which makes
            // parseInt throw in resolveIndex.
            if (result != null && result instanceof JsonElement) {
                element = (JsonElement) result;
            }
        } catch (Exception e) {
            // an unresolvable path is treated as not found
        }
        return element;
    }

    public static String findJsonString(String path, JsonElement jsonObject) {

        // A missing path yields an empty string rather than null.
        String result = "";
        JsonElement jsonElement = findJsonElement(path, jsonObject);

        if (jsonElement != null) {
            result = jsonElement.getAsString();
        }

        return result;
    }

    public static Object resolve(String pathString, Object jsonObject) {

        Object object;

        if (jsonObject == null) {
            object = null;
        } else {
            // Limit 2 splits only at the first dot. For example, "items.[0].title" gives "items"
            // and "[0].title", and the tail is resolved the same way against the result.
            String[] split = pathString.split(Pattern.quote("."), 2);
            object = resolveSegment(split[0], jsonObject);

            if (split.length > 1) {
                object = resolve(split[1], object);
            }
        }

        return object;
    }

    public static Object resolveSegment(String segment, Object jsonObject) {

        Object result;

        Matcher matcher = INDEX_PATTERN.matcher(segment);
        // An index segment only indexes arrays. Against an object, "[0]" falls through to a plain
        // key lookup, and any other node type yields null.
        if (matcher.matches() && jsonObject instanceof JsonArray) {
            result = resolveIndex(matcher, (JsonArray) jsonObject);
        } else if (jsonObject instanceof JsonObject) {
            result = resolveKey(segment, (JsonObject) jsonObject);
        } else {
            result = null;
        }

        return result;
    }

    public static Object resolveIndex(Matcher segmentMatcher, JsonArray jsonArray) {
        Object result;
        int index = Integer.parseInt(segmentMatcher.group(1));
        // The pattern admits only digits, so the index is never negative. An index past the end
        // gives null rather than throwing.
        if (index >= 0 && index < jsonArray.size()) {
            result = jsonArray.get(index);
        } else {
            result = null;
        }
        return result;
    }

    public static Object resolveKey(String segment, JsonObject jsonObject) {
        // A key that is present with a JSON null value returns Gson's null element, not Java null.
        return jsonObject.has(segment) ? jsonObject.get(segment) : null;
    }

}
