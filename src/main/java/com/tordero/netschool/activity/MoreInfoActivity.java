/*
 * Shows a "more" screen with a refresh button in the header, several clickable rows, and text for
 * a contact number and a version. initData shows a progress dialog, waits one second on a worker
 * thread, sets the two string fields, and sends message 0 to handler. On the main thread, handler
 * copies those strings into the text views and closes the dialog. The refresh button runs the
 * whole load again, and the contact row dials whatever number the text view shows at that moment.
 */
package com.tordero.netschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.xztechan.R;
import com.tordero.netschool.utils.CallPhoneUtil;
import com.tordero.netschool.utils.PromptManager;

public class MoreInfoActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout jrl_companyInfo; //企业信息
	private LinearLayout jll_callus; //联系我们
	private LinearLayout jll_getNewVresion; //检查版本更新
	private RelativeLayout  jll_loginAndRegist; //登陆注册
	private LinearLayout jll_aboutUs; //关于我们
	private LinearLayout jll_aboutJDDL; //关于公司
	
	/**
	 * Written by the worker thread in initData and read by handler on the main thread after the
	 * message arrives.
	 */
	private String connectionNum;
	private String versionNum;
	
	private Button jbt_head_right; //刷新按钮
	private TextView jtv_connnectionNum; //联系电话显示
	private TextView jtv_versionNum; //版本号显示
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, because handler writes into jtv_connnectionNum and
		// jtv_versionNum, which stay null until initView finds them.
		super.onCreate(savedInstanceState);
		//初始化控件
		initView();
		//为控件填充数据
		initData();
	}

	//为控件填充数据
	private void initData() {
		// The dialog stays open until handler closes it, and every call opens one, including each
		// refresh.
		PromptManager.showProgressDialog(this);
		//开线程
		new Thread(){
			@Override
			public void run() {
				try {
					// If the sleep is interrupted, the stack trace is printed and the values are
					// still set and sent.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 模拟联网获得数据
				connectionNum = "55500000";
				versionNum = "v2.8.913";
				//发送消息去更新界面
				handler.sendEmptyMessage(0);
			};
		}.start();
	}

	/**
	 * A Handler built without a Looper binds to the looper of the thread that creates it. As a
	 * field initialiser, it is created on the thread constructing the activity, so handleMessage
	 * runs there and may touch views. The message's what value is ignored, and any message
	 * triggers the same update.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			//填充数据
			jtv_connnectionNum.setText(connectionNum);
			jtv_versionNum.setText(versionNum);
			PromptManager.closeProgressDialog();
		};
	};
	
	private void initView() {
		// The layout is set here, so every findViewById call below depends on this line coming
		// first.
		setContentView(R.layout.activity_moreinfo);
		//设置界面标题
		((Button) findViewById(R.id.jbt_goback)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.jtv_title_name)).setText("更多");
		jbt_head_right = (Button) findViewById(R.id.jbt_head_right);
		jbt_head_right.setBackgroundResource(R.drawable.refresh);
		jbt_head_right.setVisibility(View.VISIBLE);
		
		jrl_companyInfo = (RelativeLayout) findViewById(R.id.jrl_companyInfo);
		jll_callus = (LinearLayout) findViewById(R.id.jll_callus);
		jll_getNewVresion = (LinearLayout) findViewById(R.id.jll_getNewVresion);
		// The field's name says LinearLayout style, but it holds the RelativeLayout with id
		// jrl_loginAndRegist.
		jll_loginAndRegist = (RelativeLayout) findViewById(R.id.jrl_loginAndRegist);
		jll_aboutUs = (LinearLayout) findViewById(R.id.jll_aboutUs);
		jll_aboutJDDL = (LinearLayout) findViewById(R.id.jll_aboutJDDL);
		
		jtv_connnectionNum = (TextView) findViewById(R.id.jtv_connnectionNum);
		jtv_versionNum = (TextView) findViewById(R.id.jtv_versionNum);
		
		setViewOnclicListener();
	}

	/**
	 * All seven views share this activity as their listener, and onClick decides the action from
	 * the view id.
	 */
	private void setViewOnclicListener() {
		jbt_head_right.setOnClickListener(this);
		jrl_companyInfo.setOnClickListener(this);
		jll_callus.setOnClickListener(this);
		jll_getNewVresion.setOnClickListener(this);
		jll_aboutUs.setOnClickListener(this);
		jll_aboutJDDL.setOnClickListener(this);
		jll_loginAndRegist.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.jrl_companyInfo:
			intent.setClassName(getApplicationContext(), "com.android.ui.AboutActivity");
			// Both the company-info row and the about-us row open AboutActivity, but only this one
			// passes a titleName extra.
			intent.putExtra("titleName", "企业信息");
			startActivity(intent);
			break;
		case R.id.jll_callus: //调用打电话的工具类
			// Passes the text view's current text. Before handler has filled it, that is whatever
			// the layout holds.
			CallPhoneUtil.callNumber(this, jtv_connnectionNum.getText());
			break;
		case R.id.jll_aboutUs:
			intent.setClassName(getApplicationContext(), "com.android.ui.AboutActivity");
			startActivity(intent);
			break;
		case R.id.jbt_head_right: //重新更新数据\刷新界面
			initData();
			break;
		default:
			break;
		}
		
	}
}
