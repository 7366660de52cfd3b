/*
 * Persists the session key and the pending purchase receipt in the private SharedPreferences file
 * sam_session, under the keys sessionKey and purchaseInfo. The receipt is stored as Gson JSON and
 * parsed back on load. Each write uses commit, so it is written before the method returns, and
 * clearing one key leaves the other.
 */
package com.alravik.samdroid;

import android.content.Context;
import android.content.SharedPreferences;

import com.alravik.samdroid.models.Receipt;
import com.alravik.samdroid.models.SAMSession;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class SessionStorage {

    public static void saveSession(Context ctx, SAMSession session) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences("sam_session", Context.MODE_PRIVATE).edit();
        editor.putString("sessionKey", session.getSessionKey());
        editor.commit();
    }

    /**
     * Never returns null: with no key stored the session wraps null, and callers decide through
     * isValid.
     */
    public static SAMSession loadSession(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("sam_session", Context.MODE_PRIVATE);
        String sessionKey = prefs.getString("sessionKey", null);
        return new SAMSession(sessionKey);
    }

    public static void clearSession(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("sam_session", Context.MODE_PRIVATE).edit();
        editor.remove("sessionKey");
        editor.commit();
    }

    /**
     * Overwrites any receipt already stored.
     */
    public static void saveReceipt(Context context, Receipt receipt) {
        SharedPreferences.Editor editor = context.getSharedPreferences("sam_session", Context.MODE_PRIVATE).edit();
        String asJson = new Gson().toJson(receipt);
        editor.putString("purchaseInfo", asJson);
        editor.commit();
    }

    /**
     * Null when nothing is stored or the stored text is not valid JSON for Receipt; the parse
     * error is only printed.
     */
    public static Receipt loadReceipt(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("sam_session", Context.MODE_PRIVATE);
        String asJson = prefs.getString("purchaseInfo", null);
        Receipt result;

        if(asJson == null){
            result = null;
        } else {
            try {
                Gson gson = new Gson();
                result = gson.fromJson(asJson, Receipt.class);
            } catch (JsonSyntaxException e) {
                result = null;
                e.printStackTrace();
            }
        }

        return result;
    }

    public static void clearReceipt(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("sam_session", Context.MODE_PRIVATE).edit();
        editor.remove("purchaseInfo");
        editor.commit();
    }
}
