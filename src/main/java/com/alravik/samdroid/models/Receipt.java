/*
 * Serializes the product, package and purchase token with Gson, then Base64-encodes the UTF-8
 * bytes as a single unwrapped line.
 */
package com.alravik.samdroid.models;

import android.util.Base64;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class Receipt {
    public String productId;
    public String packageName;
    public String purchaseToken;

    public String getAsEncodedJSON() {
        String data = null;

        final Gson gson = new Gson();
        final String json = gson.toJson(this);

        try {
            data = Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return data;
    }
}
