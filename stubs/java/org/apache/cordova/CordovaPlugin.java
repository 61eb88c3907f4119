// Stands in for Apache Cordova's CordovaPlugin, which is not shipped here. Besides the members the
// app uses it has only the host's part: privateInitialize attaches a plugin to its host.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
    public CordovaInterface cordova;

    /**
     * Host part: attaches the plugin to its host, then lets it initialise.
     */
    public final void privateInitialize(CordovaInterface cordova) {
        this.cordova = cordova;
        pluginInitialize();
    }

    /**
     * Hook run once the plugin is attached; a plugin overrides it when it has set-up to do.
     */
    protected void pluginInitialize() {
    }

    /**
     * Runs action from JS; false means the plugin does not know the action.
     */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }
}
