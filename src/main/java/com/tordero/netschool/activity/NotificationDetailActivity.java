/*
 * Shows one notification passed under the "notificationMessage" extra. initData reads it and logs
 * it, then initView fills the title, the formatted time and the content into the layout.
 */
package com.tordero.netschool.activity;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.xztechan.R;
import com.tordero.netschool.bean.NotificationMessage;

public class NotificationDetailActivity extends BaseActivity{
	private NotificationMessage message;
	private String tag = "NotificationDetailActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run first, because initView dereferences message.
		initData();
		initView();
	}
	
	private void initData() {
		// The caller must supply this extra. Without it, message is null and the getDate() call in
		// the log below throws.
		message =  (NotificationMessage) getIntent().getSerializableExtra("notificationMessage");
		Log.i(tag, "intentMessage:" + message);
		Log.i(tag, "time:" + DateFormat.getDateFormat(getApplicationContext()).format(message.getDate()).toString() 
				+ "\t" + DateFormat.getTimeFormat(getApplicationContext()).format(message.getDate()).toString());
	}
	
	private void initView() {
		setContentView(R.layout.activity_notification_detail);
		//返回键
		Button jbt_goback = (Button) findViewById(R.id.jbt_goback);
		jbt_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NotificationDetailActivity.this.onBackPressed();
			}
		});
		//标题设置
		TextView jtv_title_name = (TextView) findViewById(R.id.jtv_title_name);
		jtv_title_name.setText("消息通知");
		//消息标题
		TextView jtv_notif_detail_title = (TextView) findViewById(R.id.jtv_notif_detail_title);
		jtv_notif_detail_title.setText(message.getTitle());
		//消息时间
		TextView jtv_notif_detail_time = (TextView) findViewById(R.id.jtv_notif_detail_time);
		// The stored date is in seconds and is scaled by 1000L to milliseconds. It is shown as the
		// locale date, a tab, then the locale time.
		jtv_notif_detail_time.setText(DateFormat.getDateFormat(getApplicationContext()).format(message.getDate()*1000L).toString() 
				+ "\t" + DateFormat.getTimeFormat(getApplicationContext()).format(message.getDate() * 1000L).toString());
		//消息内容
		TextView jtv_notif_detail_content = (TextView) findViewById(R.id.jtv_notif_detail_content);
		jtv_notif_detail_content.setText(message.getContent());
	}
}
