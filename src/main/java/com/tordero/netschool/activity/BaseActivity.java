/*
 * Base activity that shows a network-unavailable dialog through NetStatusReciver while it is in
 * the foreground. The receiver is built in onCreate, registered in onResume and unregistered in
 * onPause, so subclasses that override these must call super.
 */
package com.tordero.netschool.activity;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.tordero.netschool.reciver.NetStatusReciver;
import com.tordero.netschool.utils.PromptManager;

/**
 * 界面的基类：记录请求重试次数；界面在前台时监听网络状态，断网时提示
 */
public class BaseActivity extends Activity {

	/** 请求失败后的重试次数 */
	protected int requireTime = 0;
	private NetStatusReciver netStatusReciver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		netStatusReciver = new NetStatusReciver(new NetStatusReciver.NetStatusListener() {
			public void onNetConntUse() {
				PromptManager.badNetDialog(BaseActivity.this);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(netStatusReciver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onPause() {
		// Unregistering here pairs with the registration in onResume, so a paused activity opens
		// no dialogs.
		unregisterReceiver(netStatusReciver);
		super.onPause();
	}
}
