// Stands in for the Egret runtime's INativePlayer (its launcher interface), which is not shipped
// here: only the message callback the game's JS calls native code through.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String param);
    }
}
