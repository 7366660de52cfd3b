/*
 * Lets Gson read and write a polymorphic base type by a label inside each JSON object. Subtypes
 * and labels are registered first in two maps kept as inverses. For the base type only, create
 * then builds one delegate adapter per subtype. It returns an adapter that picks the delegate by
 * label when reading and by the value's class when writing.
 */
package com.alravik.bonnie.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and writes a class hierarchy by a label field in the JSON, as Gson's
 * RuntimeTypeAdapterFactory does. The label field stays in the object, so the models can read it.
 * An object whose label is missing or not registered is read as null; callers strip the nulls.
 * Only fields declared as the base type go through this factory.
 */
public class TypeRegistryAdapter<T> implements TypeAdapterFactory {
    private final Class<T> baseType;
    private final String typeFieldName;
    /**
     * Both maps hold the same pairs, one in each direction, so a label and its class always find
     * each other.
     */
    private final Map<String, Class<?>> labelToSubtype = new LinkedHashMap<>();
    private final Map<Class<?>, String> subtypeToLabel = new LinkedHashMap<>();

    public TypeRegistryAdapter(Class<T> baseType, String typeFieldName) {
        this.baseType = baseType;
        this.typeFieldName = typeFieldName;
    }

    public TypeRegistryAdapter<T> registerSubtype(Class<? extends T> type, String label) {
        // A duplicate type or label throws before either map changes, which keeps the two maps
        // exact inverses.
        if (subtypeToLabel.containsKey(type) || labelToSubtype.containsKey(label)) {
            throw new IllegalArgumentException("types and labels must be unique");
        }
        labelToSubtype.put(label, type);
        subtypeToLabel.put(type, label);
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
        // Subtypes and other types go to Gson's other factories; returning null tells Gson that
        // this factory does not handle them.
        if (type.getRawType() != baseType) {
            return null;
        }
        final TypeAdapter<JsonElement> jsonElementAdapter = gson.getAdapter(JsonElement.class);
        final Map<String, TypeAdapter<?>> labelToDelegate = new LinkedHashMap<>();
        final Map<Class<?>, TypeAdapter<?>> subtypeToDelegate = new LinkedHashMap<>();
        for (Map.Entry<String, Class<?>> entry : labelToSubtype.entrySet()) {
            // The registrations are copied here, so subtypes registered after this call are
            // missing from the returned adapter. getDelegateAdapter skips this factory, so each
            // subtype gets the adapter Gson would use without it.
            TypeAdapter<?> delegate = gson.getDelegateAdapter(this, TypeToken.get(entry.getValue()));
            labelToDelegate.put(entry.getKey(), delegate);
            subtypeToDelegate.put(entry.getValue(), delegate);
        }

        return new TypeAdapter<R>() {
            @Override
            public R read(JsonReader in) throws IOException {
                JsonElement jsonElement = jsonElementAdapter.read(in);
                if (jsonElement == null || !jsonElement.isJsonObject()) {
                    return null;
                }
                JsonElement labelElement = jsonElement.getAsJsonObject().get(typeFieldName);
                // A label that is a number or boolean is matched by its text form, so 3 matches
                // the label "3".
                if (labelElement == null || !labelElement.isJsonPrimitive()) {
                    return null;
                }
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) labelToDelegate.get(labelElement.getAsString());
                if (delegate == null) {
                    return null;
                }
                // The whole object, label included, is handed to the subtype's adapter.
                return delegate.fromJsonTree(jsonElement);
            }

            @Override
            public void write(JsonWriter out, R value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                Class<?> srcType = value.getClass();
                // The lookup is by exact class, so a subclass of a registered subtype is not found
                // and throws below.
                String label = subtypeToLabel.get(srcType);
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) subtypeToDelegate.get(srcType);
                if (delegate == null) {
                    throw new JsonParseException("cannot serialize " + srcType.getName()
                            + "; did you forget to register a subtype?");
                }
                JsonObject jsonObject = delegate.toJsonTree(value).getAsJsonObject();
                // The tree holds unset fields as JsonNull, so an unset label field is filled in too.
                JsonElement labelElement = jsonObject.get(typeFieldName);
                // A label that the value already set is kept as is, even when it differs from the
                // registered one.
                if (labelElement == null || labelElement.isJsonNull()) {
                    jsonObject.add(typeFieldName, new JsonPrimitive(label));
                }
                jsonElementAdapter.write(out, jsonObject);
            }
        }.nullSafe();
    }
}
