package com.tq.game.quick.sdk;

import android.app.Activity;

import org.egret.launcher.egret_android_launcher.NativeLauncher;

/**
 * SDK Manager Interface
 */

public interface SDKManager
{
	/**
	 * 初始化SDK
	 */
	public void initSDK(Activity activity);

	/**
	 * 打开登录界面
	 * @param activity
	 */
	public void toLogin(Activity activity, NativeLauncher launcher);

	/**
	 * 注销账号
	 * @param activity
	 */
	public void toLogout(Activity activity);

	/**
	 * 退出游戏
	 */
	public void exitApp();

	/**
	 * 支付接口
	 * @param launcher
	 * @param jsonParam
	 */
	public void pay(Activity activity, NativeLauncher launcher, String jsonParam);
}
