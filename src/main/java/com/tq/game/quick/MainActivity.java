/*
 * Hosts an Egret game runtime inside an Android activity and connects it to the QuickSDK platform
 * SDK. onCreate builds the layout and registers the interfaces the game script can call, which
 * forward login, payment, account, role-info and init requests to the shared SDK manager. It then
 * installs a progress callback and checks permissions. The runtime is loaded only once permissions
 * are settled, either at once or from the permission-result callback. The progress callback starts
 * the game and retries failed runtime requests, lifecycle and intent events are forwarded to the
 * Sdk singleton, and the back key goes to the SDK's exit flow.
 */
package com.tq.game.quick;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.quicksdk.Sdk;
import com.tq.game.quick.sdk.SDKManagerImpl;
import com.tq.game.quick.utils.PermissionUtil;

import org.egret.launcher.egret_android_launcher.NativeActivity;
import org.egret.launcher.egret_android_launcher.NativeCallback;
import org.egret.runtime.launcherInterface.INativePlayer;

public class MainActivity extends NativeActivity {
    private String TAG = getClass().getName();
    /**
     * Passed to every loadRuntime call, including the delayed retries made by the progress
     * callback.
     */
    private final String token = "YOUR_EGRET_TOKEN"; //请使用开发者后台上的游戏试玩地址的token
    private final boolean showFPS = false; //开启FPS显示，调试时使用
    private SDKManagerImpl sdkManager;
    private Activity activity;
    private FrameLayout rootLayout = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Sdk.getInstance().onCreate(this);

        setContentView(R.layout.activity_main);
        rootLayout = findViewById(R.id.rootLayout);

        // initViews needs rootLayout, so it has to come after setContentView and findViewById.
        launcher.initViews(rootLayout);

        activity = this;
        sdkManager = SDKManagerImpl.getInstance();
        // Registered before checkPermission can call loadRuntime, so every interface is in place
        // before any runtime loads.
        setExternalInterfaces();

        //如果需要启用原来的loading效果请设置closeLoadingViewAutomatically
        launcher.closeLoadingViewAutomatically = 0;
        launcher.clearGameCache = 0;
        launcher.logLevel = 2;//日志级别

        // Assigned before checkPermission, because loadRuntime can be called from there and
        // reports its progress through this callback. Keys that match no case are ignored.
        progressCallback = new NativeCallback() {
            @Override
            public void onCallback(String key, int value) {
                switch (key){
                    case "requestingRuntime": {
                        // 开始请求runtime
                        break;
                    }

                    case "loadingRuntime": {
                        // runtime请求完成，开始下载和更新runtime
                        break;
                    }

                    // Each failure report posts one more loadRuntime call 1000 ms later, so
                    // retries go on for as long as this key keeps arriving. For example, three
                    // failures give three calls, each 1 s after its failure.
                    case "retryRequestingRuntime": {
                        // runtime请求失败，延迟1秒重试
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                launcher.loadRuntime(token);
                            }
                        }, 1000);
                        break;
                    }

                    // The game is only launched here, after the runtime download has finished.
                    case "loadingGame": {
                        // runtime已下载完成，现在开始下载和加载游戏
                        launcher.startRuntime(showFPS);
                        break;
                    }

                    case "gameStarted": {
                        // 游戏已经开始了
                        break;
                    }

                    case "loadRuntimeFailed": {
                        // runtime下载失败了
                        break;
                    }
                }
            }
        };

        //初始化sdk方法
        sdkManager.initListeners(activity, launcher);
        //权限
        checkPermission();
    }

    /**
     * showPay and setGameRoleInfo hand the script's message straight to the SDK manager; the other
     * handlers only log it, branch on it or ignore it.
     */
    private void setExternalInterfaces() {
        launcher.setExternalInterface("callNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("Egret Launcher", message);
                launcher.callExternalInterface("callJS", "message from native");
            }
        });
        launcher.setExternalInterface("showLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("Egret Launcher", message);
                sdkManager.toLogin(activity, launcher);
            }
        });
        launcher.setExternalInterface("showPay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("Egret Launcher", message);

                sdkManager.pay(activity, launcher, message);

            }
        });
        launcher.setExternalInterface("switchAccount", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // "1" is logged as a user switch and anything else as a logout, but both branches
                // call toLogout.
                String msg ="玩家要" + (message.equals("1") ? "切换用户" : "退出登陆") ;
               Log.d("Egret Launcher", msg);
                if (message.equals("1")){
                    sdkManager.toLogout(activity);
                }else{
                    sdkManager.toLogout(activity);
                }

            }
        });
        launcher.setExternalInterface("setGameRoleInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sdkManager.setGameRoleInfo(activity, message);
            }
        });
        launcher.setExternalInterface("init", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {

                sdkManager.initSDK(activity);

            }
        });
    }

    /**
     * Each lifecycle override from here to onActivityResult calls super first and then forwards
     * the same event to the Sdk singleton.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Sdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Sdk.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "游戏从后台再次进入前台");
        Sdk.getInstance().onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        Sdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key and skips the default finish, so sdkManager.exitApp
        // decides whether to exit. Other keys get default handling.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            sdkManager.exitApp(activity);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /* API23及以上动态申请权限的回调 */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG,"申请权限的回调，requestCode = "+requestCode);
        // Code 1 is the one checkPermission uses. Other codes, or an empty result array, do
        // nothing and leave the runtime unloaded.
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                boolean is_get_all_permission = true;
                //检查权限，把不允许的权限重新提示获取
                for (int item = 0; item < grantResults.length; item++) {
                    String permission = permissions[item];
                    // A denial counts as settled when the prompt can no longer be shown because
                    // the user chose not to be asked again; any other denial stops the scan. For
                    // example, [granted, refused-for-good] still loads the runtime, while
                    // [refused-can-ask, granted] asks again.
                    if (grantResults[item] != PackageManager.PERMISSION_GRANTED) {
                        //如果是android6.0及以上系统，则要检查用户是否选择了不再询问，如果没有，则继续请求获取权限
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !(shouldShowRequestPermissionRationale(permission))) {
                            is_get_all_permission = true; //用户选择了不再询问，当作已处理完
                        } else {
                            is_get_all_permission = false;
                            break;
                        }
                    }
                }
                if (is_get_all_permission) {
                    Log.d(TAG,"获取权限成功");
                    launcher.loadRuntime(token);
                    Log.d(TAG,"页面加载完成");
                } else {
                    Log.e(TAG,"获取权限失败");
                    //所需权限没有全部允许，重新申请
                    checkPermission();
                }
            }
        }
    }

    /**
     * Missing permissions are requested under code 1, and the result arrives in
     * onRequestPermissionsResult. When nothing is missing, or on API levels below 23, the runtime
     * loads at once. Exceptions are caught and printed.
     */
    private void checkPermission(){
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {   //级别判断，6.0以上才处理
                Log.d(TAG,"需要动态获取权限");
                //检查是否有相应权限，有权限则直接放行，无权限则请求
                if (!PermissionUtil.checkPermission(activity)) {
                    Log.d(TAG,"有权限未获取");
                    //申请没有获取的相应权限
                    ActivityCompat.requestPermissions(activity, PermissionUtil.need_permissions, 1);
                } else {
                    //相应权限均已允许，继续进入游戏
                    launcher.loadRuntime(token);
                    Log.d(TAG,"页面加载完成");
                }
            } else {
                Log.d(TAG,"不与要需要动态获取权限");
                //6.0以下，全部默认允许
                launcher.loadRuntime(token);
                Log.d(TAG,"页面加载完成");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Created as the activity is built, before onCreate, so it is tied to the main thread's looper
     * for the retry posts.
     */
    private Handler handler = new Handler();
}
