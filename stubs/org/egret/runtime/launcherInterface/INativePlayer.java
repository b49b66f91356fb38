// Stand-in for the Egret runtime's launcher interface (the engine is not served by any registry).
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    // A call from the game's scripts into the app, registered by name.
    interface INativeInterface {
        void callback(String message);
    }
}
