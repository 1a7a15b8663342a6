/*
 * Application class relying entirely on QuickSdkApplication's setup.
 */
package com.tq.game.quick;

import com.quicksdk.QuickSdkApplication;

public class MainApplication extends QuickSdkApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
