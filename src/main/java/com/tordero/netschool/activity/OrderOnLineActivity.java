/*
 * Shows an online appointment form with fields for name, phone, time, store and remarks, plus a
 * gender choice. onCreate starts an AsyncTask that shows a progress dialog and returns null from
 * its background step. Only in onPostExecute, on the main thread, does it close the dialog,
 * inflate the layout and wire the buttons. onClick stores the chosen form of address in sex and
 * handles the back button.
 */
package com.tordero.netschool.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.xztechan.R;
import com.tordero.netschool.utils.PromptManager;

public class OrderOnLineActivity extends BaseActivity implements View.OnClickListener{
	private Button jbt_goback;
	private Button jbt_sex_male;
	private Button jbt_sex_female;
	/**
	 * Holds the male form of address until the female button is tapped, and switches back when the
	 * male button is tapped.
	 */
	private String sex = "先生";
	private EditText jet_name;
	private EditText jet_phone;
	private Button jbt_orderTime;
	private Button jbt_orderStore;
	private EditText jet_remark;
	private Button jbt_commitOrder; //提交预约信息按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		// The empty string passed to execute reaches doInBackground as params, which does not read
		// it.
		new AsyncTask<String, Void, String>(){

			@Override
			protected void onPreExecute() {
				//开启进度条加载界面
				PromptManager.showProgressDialog(OrderOnLineActivity.this);
			}

			@Override
			protected String doInBackground(String... params) { //异步线程加载数据
				String result = null;
				
				return result;
			}

			@Override
			protected void onPostExecute(String result) { //界面绘制
				PromptManager.closeProgressDialog();
				// The layout is set only here, so the screen has no content while the task runs.
				// All view fields stay null until this line, and no click can arrive before then.
				initView(); //初始化控件
						
			}
			
		}.execute("");
	}
	
	//控件初始化
	private void initView() {
		setContentView(R.layout.activity_order_online);
		jbt_goback = (Button) findViewById(R.id.jbt_goback);
		TextView jtv_title_name = (TextView) findViewById(R.id.jtv_title_name);
		jtv_title_name.setText("在线预约");
		jbt_sex_male = (Button) findViewById(R.id.jbt_sex_male);
		jbt_sex_female = (Button) findViewById(R.id.jbt_sex_female);
		jet_name = (EditText) findViewById(R.id.jet_name);
		jet_phone = (EditText) findViewById(R.id.jet_phone);
		jbt_orderTime = (Button) findViewById(R.id.jbt_orderTime);
		jbt_orderStore = (Button) findViewById(R.id.jbt_orderStore);
		jet_remark = (EditText) findViewById(R.id.jet_remark);
		jbt_commitOrder = (Button) findViewById(R.id.jbt_commitOrder);
		
		setViewOnclickListener(); //设置控件监听事件
	}

	/**
	 * Six buttons share this activity as their listener, and onClick tells them apart by view id.
	 */
	private void setViewOnclickListener() {
		jbt_goback.setOnClickListener(this);
		jbt_sex_male.setOnClickListener(this);
		jbt_sex_female.setOnClickListener(this);
		jbt_orderTime.setOnClickListener(this);
		jbt_orderStore.setOnClickListener(this);
		jbt_commitOrder.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jbt_sex_male:
			// The choice is only kept in the field; the buttons' appearance is not changed here.
			sex = "先生";
			break;
		case R.id.jbt_sex_female:
			sex = "女士";
			break;
		case R.id.jbt_goback:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}
}
