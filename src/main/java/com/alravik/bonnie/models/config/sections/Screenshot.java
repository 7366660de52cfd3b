/*
 * Serializable screenshot settings made of an enabled flag and a transient Gson actions tree.
 * Custom serialization writes that tree as a JSON string after the default fields and parses it
 * back on read.
 */
package com.alravik.bonnie.models.config.sections;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Screenshot implements Serializable {

    public boolean enabled;
    public transient JsonElement actions;

    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
        // actions must be non-null at this point, since toString is called on it directly.
        oos.writeUTF(actions.toString());
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        // Reads the JSON string in the same position writeObject wrote it, after the default
        // fields.
        final String dataJson = ois.readUTF();
        this.actions = new JsonParser().parse(dataJson);
    }

}
