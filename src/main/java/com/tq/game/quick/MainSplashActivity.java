/*
 * Splash screen built on QuickSdkSplashActivity. When the splash ends, onSplashStop opens
 * MainActivity and finishes itself, so back does not return here. The splash closes at once when
 * an existing task is brought to the front.
 */
package com.tq.game.quick;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.quicksdk.QuickSdkSplashActivity;

public class MainSplashActivity extends QuickSdkSplashActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 已有任务被带到前台时不再重复显示闪屏
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
	        finish();
	        return;
	    }
	}
    
	@Override
	public void onSplashStop() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();

	}
    
    // 整条背景颜色
    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

	
}
