// Stands in for the Play Store's in-app billing service (IInAppBillingService, version 3), which a
// device's store binds for "com.android.vending.billing.InAppBillingService.BIND". It always answers
// unpaid: it lists its products, owns nothing and refuses every buy intent.
package com.android.vending.billing;

import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The store's side of anjlab's IInAppBillingService.Stub. Product details (title, price) come from
 * a data file {"products": [SkuDetails JSON, ...]}, read on each call.
 */
public class InAppBillingService extends IInAppBillingService.Stub {
    private static final int RESULT_OK = 0;
    private static final int RESULT_ERROR = 6;

    private final File products;

    public InAppBillingService(File products) {
        this.products = products;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return RESULT_OK;
    }

    /** DETAILS_LIST: the file's products among ITEM_ID_LIST, of the asked type. */
    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        List<String> ids = skusBundle.getStringArrayList("ITEM_ID_LIST");
        ArrayList<String> details = new ArrayList<>();
        try {
            String text = new String(Files.readAllBytes(products.toPath()), StandardCharsets.UTF_8);
            for (JsonElement product : JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("products")) {
                if (ids.contains(product.getAsJsonObject().get("productId").getAsString())
                        && type.equals(product.getAsJsonObject().get("type").getAsString())) {
                    details.add(product.toString());
                }
            }
        } catch (IOException e) {
            return result(RESULT_ERROR);
        }
        Bundle result = result(RESULT_OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    /** Owns nothing: empty purchase lists. */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle result = result(RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
        return result;
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken,
                                     Bundle extraParams) {
        return getPurchases(apiVersion, packageName, type, continuationToken);
    }

    /** Refused: no buy intent, so no purchase can be made. */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return result(RESULT_ERROR);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
                                         String developerPayload, Bundle extraParams) {
        return result(RESULT_ERROR);
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
                                           String type, String developerPayload) {
        return result(RESULT_ERROR);
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return RESULT_ERROR;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return RESULT_ERROR;
    }

    private static Bundle result(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }
}
