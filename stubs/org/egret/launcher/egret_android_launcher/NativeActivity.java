// Stand-in for the Egret launcher's activity: it gives the subclass a launcher, and the launcher
// reports its progress through progressCallback.
package org.egret.launcher.egret_android_launcher;

import android.app.Activity;

public class NativeActivity extends Activity {
    protected NativeLauncher launcher = new NativeLauncher(this);
    protected NativeCallback progressCallback;

    /** Where a run or a test, standing for the game's script, reaches this activity's launcher. */
    public NativeLauncher getLauncher() {
        return launcher;
    }
}
