// Stand-in for QuickSDK's InitNotifier, the listener that the game gives the SDK.
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
