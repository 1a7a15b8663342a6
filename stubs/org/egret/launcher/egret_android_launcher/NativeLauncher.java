// Stand-in for the Egret launcher, which downloads the runtime and the game and runs them. There is
// no runtime server or engine here: loading reports its steps at once, and the game's side of the
// bridge is callFromGame, with what the game received kept in order in received.
package org.egret.launcher.egret_android_launcher;

import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeLauncher {
    private static final String TAG = "NativeLauncher";
    private final NativeActivity activity;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    public int closeLoadingViewAutomatically;
    public int clearGameCache;
    public int logLevel;
    /** The view that the game is shown in. */
    public FrameLayout rootLayout;
    /** What the game received through callExternalInterface, in order: {name, message}. */
    public final List<String[]> received = new ArrayList<>();

    public NativeLauncher(NativeActivity activity) {
        this.activity = activity;
    }

    public void initViews(FrameLayout rootLayout) {
        this.rootLayout = rootLayout;
    }

    public void loadRuntime(String token) {
        Log.d(TAG, "loadRuntime, token " + token);
        progress("requestingRuntime");
        progress("loadingRuntime");
        progress("loadingGame");
    }

    public void startRuntime(boolean showFPS) {
        Log.d(TAG, "startRuntime, showFPS " + showFPS);
        progress("gameStarted");
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface handler) {
        interfaces.put(name, handler);
    }

    public void callExternalInterface(String name, String message) {
        Log.d(TAG, "to game: " + name + " " + message);
        received.add(new String[] {name, message});
    }

    /** The game script's call of the native handler registered under name. */
    public void callFromGame(String name, String message) {
        INativePlayer.INativeInterface handler = interfaces.get(name);
        if (handler == null) {
            Log.w(TAG, "no external interface " + name);
            return;
        }
        handler.callback(message);
    }

    private void progress(String key) {
        Log.d(TAG, "progress " + key);
        activity.progressCallback.onCallback(key, 100);
    }
}
