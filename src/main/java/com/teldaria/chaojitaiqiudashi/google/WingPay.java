/*
 * Bridges the game's purchase calls to BillingStub. Each public method posts its work to the
 * activity's UI thread and calls the one stub made in the constructor. Each request ends with
 * exactly one callJs, whether billing answered or threw.
 */
package com.teldaria.chaojitaiqiudashi.google;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.stub.BillingStub;
import com.teldaria.GameScreen;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Asks the store's billing for products and purchases on the UI thread and replies to js:
 * nativeQueryChannelProductRet [products, error] and nativeWingPayRet [paid, productId, message].
 */
public class WingPay<A extends Activity & GameScreen> {
    private A activity;
    private BillingStub billing;

    public WingPay(A activity) {
        this.activity = activity;
        this.billing = new BillingStub(activity);
    }

    public void queryChannelProduct() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Slot order is fixed, products first and error text second. An empty string as
                // the error marks success, and the catch branch keeps both slots by sending an
                // empty product array.
                JSONArray array = new JSONArray();
                try {
                    array.put(billing.queryProducts());
                    array.put("");
                } catch (IOException | JSONException e) {
                    array.put(new JSONArray());
                    array.put("query products failed: " + e.getMessage());
                }
                activity.callJs("nativeQueryChannelProductRet", array);
            }
        });
    }

    public void buy(String productId, String reason) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("WingPay", "buy " + productId + " reason:" + reason);
                boolean paid = false;
                String msg;
                try {
                    // Only BillingStub.OK sets paid. ITEM_UNAVAILABLE gets its own message, and
                    // every other code reads as billing unavailable.
                    int code = billing.purchase(productId);
                    paid = code == BillingStub.OK;
                    msg = "code:" + code + "\nmessage:" + (paid ? "paid" : code == BillingStub.ITEM_UNAVAILABLE
                            ? "unknown product" : "not paid, billing unavailable");
                } catch (IOException | JSONException e) {
                    // An exception leaves paid false and sends its message instead of a code.
                    // productId is still returned, so the reply names the request it answers.
                    msg = "purchase failed: " + e.getMessage();
                }
                JSONArray array = new JSONArray();
                array.put(paid);
                array.put(productId);
                array.put(msg);
                activity.callJs("nativeWingPayRet", array);
            }
        });
    }
}
