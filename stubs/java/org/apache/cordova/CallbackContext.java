// Stands in for Apache Cordova's CallbackContext, which is not shipped here. The app's plugin
// answers through its activity, never through this, so it has no members.
package org.apache.cordova;

public class CallbackContext {
}
