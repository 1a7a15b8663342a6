// Stand-in for QuickSDK's Sdk: init and exit report to their notifiers, and each lifecycle event
// of the game's activity is logged under the tag QuickSDK.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public class Sdk {
    private static final Sdk instance = new Sdk();

    public static Sdk getInstance() {
        return instance;
    }

    public void init(Activity activity, String productCode, String productKey) {
        Log.d(QuickSDK.TAG, "init " + productCode);
        if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(productKey)) {
            QuickSDK.getInstance().initNotifier.onFailed("product code or key is empty", "");
        } else {
            QuickSDK.getInstance().initNotifier.onSuccess();
        }
    }

    public void exit(Activity activity) {
        Log.d(QuickSDK.TAG, "exit");
        QuickSDK.getInstance().exitNotifier.onSuccess();
    }

    public void onCreate(Activity activity) { Log.d(QuickSDK.TAG, "onCreate"); }
    public void onStart(Activity activity) { Log.d(QuickSDK.TAG, "onStart"); }
    public void onRestart(Activity activity) { Log.d(QuickSDK.TAG, "onRestart"); }
    public void onPause(Activity activity) { Log.d(QuickSDK.TAG, "onPause"); }
    public void onResume(Activity activity) { Log.d(QuickSDK.TAG, "onResume"); }
    public void onStop(Activity activity) { Log.d(QuickSDK.TAG, "onStop"); }
    public void onDestroy(Activity activity) { Log.d(QuickSDK.TAG, "onDestroy"); }
    public void onNewIntent(Intent intent) { Log.d(QuickSDK.TAG, "onNewIntent"); }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(QuickSDK.TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
