// Stands in for Apache Cordova's CordovaInterface, which is not shipped here: what a plugin
// reaches its host activity through.
package org.apache.cordova;

import android.app.Activity;

public interface CordovaInterface {
    Activity getActivity();
}
