// Stands in for Apache Cordova's CordovaActivity, which is not shipped here: an activity whose
// content is a CordovaWebView, made on the first loadUrl. It is also its plugins' CordovaInterface.
package org.apache.cordova;

import android.app.Activity;

public class CordovaActivity extends Activity implements CordovaInterface {
    public static String TAG = "CordovaActivity";

    protected CordovaWebView appView;

    public void loadUrl(String url) {
        if (appView == null) {
            appView = new CordovaWebView(this);
            setContentView(appView.getView());
        }
        appView.loadUrl(url);
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
