/*
 * Start screen with three tab buttons. Each click starts HomeActivity, MenuActivity or
 * MoreActivity as a new activity on top of this one, which stays in the back stack.
 */
package com.android.assistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.ui.HomeActivity;
import com.android.ui.MenuActivity;
import com.android.ui.MoreActivity;
import com.android.xztechan.R;

/**
 * 启动界面：底部的标签栏（首页、栏目、更多），点击标签打开对应的界面
 */
public class MainTabActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainactivity);
		findViewById(R.id.channel1).setOnClickListener(this);
		findViewById(R.id.channel2).setOnClickListener(this);
		findViewById(R.id.channel3).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A view other than the three tabs falls through the switch and does nothing.
		switch (v.getId()) {
		case R.id.channel1:
			startActivity(new Intent(this, HomeActivity.class));
			break;
		case R.id.channel2:
			startActivity(new Intent(this, MenuActivity.class));
			break;
		case R.id.channel3:
			startActivity(new Intent(this, MoreActivity.class));
			break;
		}
	}
}
