// Stand-in for QuickSDK's ExitNotifier, the listener that the game gives the SDK.
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
