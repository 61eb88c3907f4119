// Stands in for the store's billing service (Google Play Billing), which can't be had here: the
// products come from the data file assets/billing/products.json, and no purchase is ever paid.
package com.android.billingclient.stub;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;

public class BillingStub {
    // Paid: this stand-in never answers it.
    public static final int OK = 0;
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int ITEM_UNAVAILABLE = 4;

    private final Context context;

    public BillingStub(Context context) {
        this.context = context;
    }

    /**
     * The store's products: objects with productId, price, priceAmountMicros, currency, title.
     */
    public JSONArray queryProducts() throws IOException, JSONException {
        try (InputStream in = context.getAssets().open("billing/products.json")) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Answers the purchase's response code: ITEM_UNAVAILABLE for a product the store does not
     * list, else BILLING_UNAVAILABLE. Nothing is ever paid.
     */
    public int purchase(String productId) throws IOException, JSONException {
        JSONArray products = queryProducts();
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("productId").equals(productId)) {
                return BILLING_UNAVAILABLE;
            }
        }
        return ITEM_UNAVAILABLE;
    }
}
