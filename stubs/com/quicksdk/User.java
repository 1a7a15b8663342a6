// Stand-in for QuickSDK's sign-in service. There is no account server: the sign-in dialog takes an
// account name, and each sign-in gets a new token. A sign-in while someone is signed in is a
// switch of account, reported to the SwitchAccountNotifier.
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User instance = new User();
    private UserInfo user;
    private GameRoleInfo role;

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        final EditText name = new EditText(activity);
        name.setHint("账号");
        new AlertDialog.Builder(activity).setTitle("登录").setView(name).setCancelable(false)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        signIn(name.getText().toString().trim());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (user == null) {
                            QuickSDK.getInstance().loginNotifier.onCancel();
                        } else {
                            QuickSDK.getInstance().switchAccountNotifier.onCancel();
                        }
                    }
                }).show();
    }

    private void signIn(String name) {
        boolean switching = user != null;
        if (name.isEmpty()) {
            if (switching) {
                QuickSDK.getInstance().switchAccountNotifier.onFailed("account name is empty", "");
            } else {
                QuickSDK.getInstance().loginNotifier.onFailed("account name is empty", "");
            }
            return;
        }
        user = new UserInfo("uid_" + name, name, UUID.randomUUID().toString());
        Log.d(QuickSDK.TAG, "signed in " + user.getUID());
        if (switching) {
            QuickSDK.getInstance().switchAccountNotifier.onSuccess(user);
        } else {
            QuickSDK.getInstance().loginNotifier.onSuccess(user);
        }
    }

    public void logout(Activity activity) {
        if (user == null) {
            QuickSDK.getInstance().logoutNotifier.onFailed("nobody is signed in", "");
            return;
        }
        Log.d(QuickSDK.TAG, "signed out " + user.getUID());
        user = null;
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreate) {
        this.role = role;
        Log.d(QuickSDK.TAG, "role " + role + ", isCreate " + isCreate);
    }
}
