// Stand-in for QuickSDK's Application, which the game's Application extends.
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
