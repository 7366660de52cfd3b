/*
 * Builds a ColorCombo from a JSON object of color strings, turning each one into an Android color
 * int with Color.parseColor. Any of the four keys may be missing, in which case that field keeps
 * its default value.
 */
package com.alravik.bonnie.typeadapters;

import android.graphics.Color;

import com.alravik.bonnie.models.config.ColorCombo;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ColorComboDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context)
        throws JsonParseException
    {
        return parseColorCombo(json, type, context);
    }

    public ColorCombo parseColorCombo(JsonElement je, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ColorCombo colorCombo = new ColorCombo();
        // Input that is not a JSON object throws ClassCastException here.
        JsonObject obj = (JsonObject) je;

        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, and that
        // stops the whole combo.
        if(obj.has("backgroundColor"))
            colorCombo.backgroundColor = Color.parseColor(obj.get("backgroundColor").getAsString());

        if(obj.has("foregroundColor"))
            colorCombo.foregroundColor = Color.parseColor(obj.get("foregroundColor").getAsString());

        if(obj.has("textColor"))
            colorCombo.textColor = Color.parseColor(obj.get("textColor").getAsString());

        if(obj.has("hintColor"))
            colorCombo.hintColor = Color.parseColor(obj.get("hintColor").getAsString());

        return colorCombo;
    }
}
