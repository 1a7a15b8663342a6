package com.tq.game.quick;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start on Robolectric, which does the device's part: it starts the manifest's launcher
 * activity, lets the splash end, starts the activity that the splash asked for, allows the
 * permissions that it requests, and prints the app's log. Run: mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        // Sends every Log call to standard output, so the run prints the app's log.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // This is the manifest's launcher activity. If the manifest names none, the intent is null
        // and start throws NullPointerException.
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Runs every queued task, delayed ones included, so the splash's timer fires and the
        // splash asks for the next activity.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        // This is null if the splash started nothing, and then start throws.
        Activity game = start(shadowOf(splash).getNextStartedActivity());
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        // Null when the game already had every permission and asked for none.
        if (request != null) {
            // Granting them in the app as well lets later checkSelfPermission calls agree with the
            // result array below.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            // PERMISSION_GRANTED is 0, so a new array allows every one.
            game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
        }
    }

    /**
     * Builds the activity that the intent's component names and takes it through create, start and
     * resume. That class must load on the test classpath.
     */
    static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
