/*
 * Section model for a card front that builds a CardFrontFragment_ from itself, drops null modules
 * during post-processing and reports offline support. Its Gson data tree is transient, so custom
 * serialization writes it as a JSON string after the default fields and parses it back on read.
 */
package com.alravik.bonnie.models.config.sections;

import android.support.v4.app.Fragment;

import com.alravik.bonnie.models.config.modules.ModuleBase;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardFrontSectionModel extends SectionModel {

    public String endpoint;
    public String method;
    public String pattern;

    public boolean showSource = false;
    public boolean hideTime = false;

    /**
     * Starts as an empty JSON array, so an instance whose data was never set still serializes to a
     * valid JSON string.
     */
    public transient JsonElement data = new JsonArray();
    public List<ModuleBase> modules = new ArrayList<>();

    @Override
    public void postProcess() {
        super.postProcess();
        // Runs after the base pass that cleans subsections and removes every null entry, so
        // afterwards the list holds only real modules.
        modules.removeAll(Collections.singleton((ModuleBase) null));
    }

    @Override
    public Fragment getFrontFragment() {
        return com.alravik.bonnie.card_front.CardFrontFragment_.builder().withFrontModel(this).build();
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
        // writeUTF limits the encoded string to 65535 bytes, so a larger tree makes serialization
        // throw UTFDataFormatException.
        oos.writeUTF(data.toString());
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        // Must read in the order writeObject wrote: the default fields first, then the JSON
        // string.
        final String dataJson = ois.readUTF();
        this.data = new JsonParser().parse(dataJson);
    }

    @Override
    public boolean supportsOfflineMode() {
        return true;
    }
}
