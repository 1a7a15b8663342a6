// Stand-in for the Egret runtime's player interface: only the nested handler type the app uses.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    /** A native handler that the game's script calls by name with a message. */
    interface INativeInterface {
        void callback(String message);
    }
}
