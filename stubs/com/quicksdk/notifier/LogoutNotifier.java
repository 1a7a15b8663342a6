// Stand-in for QuickSDK's LogoutNotifier, the listener that the game gives the SDK.
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
