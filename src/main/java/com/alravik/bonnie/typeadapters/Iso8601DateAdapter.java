/*
 * Converts dates to and from UTC timestamp strings with millisecond precision and a literal Z,
 * using one shared SimpleDateFormat for both directions.
 */
package com.alravik.bonnie.typeadapters;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Iso8601DateAdapter implements JsonDeserializer, JsonSerializer<Date> {

    @Override
    public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context)
        throws JsonParseException
    {
        return parseDate(json, type, context);
    }

    private final SimpleDateFormat dateFormat;

    public Iso8601DateAdapter() {
        // Example: "2020-01-02T03:04:05.678Z" parses to that instant in UTC, and formatting the
        // result yields the same string.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public Date parseDate(JsonElement je, Type type, JsonDeserializationContext context) throws JsonParseException {
        String dateString = je.getAsString();
        // Stays null when parsing fails, so callers receive a null Date instead of an exception.
        Date date = null;

        try {
            date = dateFormat.parse(dateString);
        }
        catch (ParseException e) {
            Log.e("ISO8601DateDeserializer", "Failed to parse date " + dateString, e);
        }
        return date;
    }

    @Override
    public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
        // A null date is not checked for here.
        return new JsonPrimitive(dateFormat.format(date));
    }
}
