/*
 * Tests that run the game's activities on Robolectric. The manifest's launcher intent opens
 * MainSplashActivity, which then starts MainActivity. For MainActivity they check the permission
 * request, the launcher's progress, the back-key dialog and the lifecycle calls passed to the SDK.
 * Results are read through Robolectric shadows and through the log lines written under the tags
 * NativeLauncher and QuickSDK. SDKManagerImplTest reuses startGame, logs and idle by static
 * import.
 */
package com.tq.game.quick;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.tq.game.quick.utils.PermissionUtil;

import org.egret.launcher.egret_android_launcher.NativeActivity;
import org.egret.launcher.egret_android_launcher.NativeCallback;
import org.egret.launcher.egret_android_launcher.NativeLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These build the grant-results arrays passed to onRequestPermissionsResult: one entry per
     * name in need_permissions, in the same order (READ_PHONE_STATE first, then
     * WRITE_EXTERNAL_STORAGE).
     */
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    /** MainActivity started by the app, with its permissions already allowed. */
    static MainActivity startGame() {
        // The grant must come before the activity is built, so that MainActivity's first
        // permission check already passes. grantedPermissionsLoadAtOnceAndRetryReloadsASecondLater
        // checks that no request is then made and that the game starts at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtil.need_permissions);
        // setup() takes the activity through create, start, postCreate and resume, so any work
        // MainActivity does in those steps has already run on return.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Only the message text is kept, in the order it was logged, so tests can compare
            // plain strings or whole lists.
            messages.add(item.msg);
        }
        return messages;
    }

    static void idle() {
        // Runs only the main-looper tasks that are already due, without moving the clock; dialog
        // clicks post their follow-up work, so tests call this after each click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How often the launcher has logged this progress step. */
    private static int progress(String key) {
        // Counts exact matches only. For example, if "progress requestingRuntime" was logged
        // twice, progress("requestingRuntime") returns 2.
        return Collections.frequency(logs("NativeLauncher"), "progress " + key);
    }

    @Test
    public void launcherShowsSplashThenOpensGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainSplashActivity.class.getName(), launch.getComponent().getClassName());
        MainSplashActivity splash = (MainSplashActivity) AppLauncher.start(launch);
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The splash's content is one plain view whose background is the colour the subclass
        // returns from getBackgroundColor; here that colour must be white.
        assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        assertFalse(splash.isFinishing());

        // Five seconds is well past the splash's 1500 ms delay, so the posted task has run
        // onSplashStop by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launchBroughtToFrontFinishesWithoutSplash() throws Exception {
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT marks a launch that only brought an existing task
        // forward; the splash is expected to finish during create.
        Intent intent = new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        MainSplashActivity splash = Robolectric.buildActivity(MainSplashActivity.class, intent).create().get();
        assertTrue(splash.isFinishing());
        // A device throws SuperNotCalledException unless Activity.onCreate ran.
        Field called = Activity.class.getDeclaredField("mCalled");
        called.setAccessible(true);
        assertTrue(called.getBoolean(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The delayed task skips onSplashStop when the activity is finishing, so even after the
        // delay nothing is started.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void missingPermissionsAreRequestedThenGameStartsWhenAllowed() {
        // Nothing is granted here, so MainActivity must request both permissions before it starts
        // the game.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(activity.findViewById(R.id.rootLayout), activity.getLauncher().rootLayout);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(PermissionUtil.need_permissions, request.requestedPermissions);
        assertEquals(0, progress("gameStarted"));

        // Both results are GRANTED, in need_permissions order, so the launcher now logs
        // gameStarted exactly once.
        activity.onRequestPermissionsResult(1, PermissionUtil.need_permissions, new int[] {GRANTED, GRANTED});
        assertEquals(1, progress("gameStarted"));
    }

    @Test
    public void refusalAsksAgainUntilItCanNoLongerBeAsked() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // Only the storage permission stays missing, so the rationale setting below decides what
        // happens for that one name alone.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A rationale of true means the user can still be asked again; after a denial, a new
        // request must then be made and the game must not start.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        activity.onRequestPermissionsResult(1, PermissionUtil.need_permissions, new int[] {GRANTED, DENIED});
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        assertEquals(0, progress("requestingRuntime"));

        // A rationale of false means a denial can no longer be asked again; the game then starts
        // even with storage denied.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage, false);
        activity.onRequestPermissionsResult(1, PermissionUtil.need_permissions, new int[] {GRANTED, DENIED});
        assertEquals(1, progress("gameStarted"));
    }

    @Test
    public void grantedPermissionsLoadAtOnceAndRetryReloadsASecondLater() throws Exception {
        MainActivity activity = startGame();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(1, progress("gameStarted"));

        // This reads the callback held in NativeActivity's progressCallback; the cast and call
        // below require that the activity has set it.
        Field callback = NativeActivity.class.getDeclaredField("progressCallback");
        callback.setAccessible(true);
        ((NativeCallback) callback.get(activity)).onCallback("retryRequestingRuntime", 0);
        // 999 ms after the retry, the count is still 1, from the start in setup. At 999 + 1 = 1000
        // ms the delayed reload runs and the count becomes 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(1, progress("requestingRuntime"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(2, progress("requestingRuntime"));
    }

    @Test
    public void callNativeAnswersCallJS() {
        NativeLauncher game = startGame().getLauncher();
        // callFromGame plays the game's script calling a native function; received records each
        // answer sent back to the script as a pair of name and message.
        game.callFromGame("callNative", "message from js");
        String[] last = game.received.get(game.received.size() - 1);
        assertArrayEquals(new String[] {"callJS", "message from native"}, last);
    }

    @Test
    public void backAsksBeforeExitAndCancelStays() {
        MainActivity activity = startGame();
        // Returning true means the back key is consumed, so the activity stays open while the
        // dialog asks.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(dialog).getTitle().toString());
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage().toString());
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Needed because the dismissal after the click is posted to the main looper.
        idle();
        assertFalse(dialog.isShowing());
        // Sdk.exit logs "exit" under QuickSDK, so the absence of that line shows that cancelling
        // never reached the SDK's exit.
        assertFalse(logs("QuickSDK").contains("exit"));
    }

    @Test
    public void lifecycleReachesSdk() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The application object comes from the manifest, which must name MainApplication.
        assertTrue(controller.get().getApplication() instanceof MainApplication);
        assertTrue(logs("QuickSDK").contains("onCreate"));
        // This clears the entries from setup so that the list below holds only the later lifecycle
        // steps.
        ShadowLog.clear();

        controller.pause().stop().restart().resume().newIntent(new Intent());
        // Called directly with request code 7 and result -1 (RESULT_OK); the SDK must receive both
        // numbers unchanged.
        controller.get().onActivityResult(7, -1, null);
        controller.pause().stop().destroy();
        assertEquals(List.of("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
                "onActivityResult 7 -1", "onPause", "onStop", "onDestroy"), logs("QuickSDK"));
    }
}
