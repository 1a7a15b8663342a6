package com.tq.game.quick.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * The runtime permissions that the game asks for, and whether they are all granted.
 */
public class PermissionUtil {
    /**
     * Tests give grant results in this order, READ_PHONE_STATE first, then WRITE_EXTERNAL_STORAGE,
     * and expect requests to list them the same way.
     */
    public static final String[] need_permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * @return true only when every one of need_permissions is granted
     */
    public static boolean checkPermission(Activity activity) {
        // Stops at the first permission not granted. An empty array gives true.
        for (String permission : need_permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
