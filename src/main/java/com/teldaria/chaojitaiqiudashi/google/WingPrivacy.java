package com.teldaria.chaojitaiqiudashi.google;

import android.app.Activity;
import android.content.Intent;

import com.teldaria.PublicDef;
import com.teldaria.WebViewActivity;

/**
 * Opens the privacy policy or the user agreement, pages on the resource host, in WebViewActivity.
 */
public class WingPrivacy {
    private Activity activity;

    public WingPrivacy(Activity activity) {
        this.activity = activity;
    }

    /**
     * An argument that names privacy (any case) opens the privacy policy; any other opens the user
     * agreement.
     */
    public void popPrivacy(String page) {
        String name = page.toLowerCase().contains("privacy") ? "PrivacyAgreement.html" : "UserAgreement.html";
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("weburl", PublicDef.getResHost() + name);
        activity.startActivity(intent);
    }
}
