/*
 * Shows a menu screen titled for online booking, with a back button and two buttons that each open
 * another activity by class name: one for making a booking and one for viewing existing bookings.
 */
package com.tordero.netschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.android.xztechan.R;

public class OrderOnlineChoiceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		// The layout must be set before any findViewById call, since each lookup searches this
		// content view.
		setContentView(R.layout.activity_order_online_choice);
		Button jbt_goback = (Button) findViewById(R.id.jbt_goback);
		jbt_goback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back goes through onBackPressed, so the screen closes the same way as with the
				// system back key.
				onBackPressed();
			}
		});
		TextView jtv_title_name = (TextView) findViewById(R.id.jtv_title_name);
		jtv_title_name.setVisibility(View.VISIBLE);
		jtv_title_name.setText("在线预约");
		
		Button jbt_goOrder = (Button)findViewById(R.id.jbt_goOrder);
		jbt_goOrder.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The target is named by a string, so renaming that activity class needs this
				// string changed too; the compiler will not catch it.
				intent.setClassName(getApplicationContext(), "com.tordero.netschool.activity.OrderOnLineActivity");
				startActivity(intent);
			}
		});
		
		Button jbt_myOrder = (Button)findViewById(R.id.jbt_myOrder);
		jbt_myOrder.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClassName(getApplicationContext(), "com.tordero.netschool.activity.MyOrderActivity");
				startActivity(intent);
			}
		});
	}
}
