/*
 * Fetches a list of ad items from the server and then builds the home screen as a pager over them.
 * onCreate calls initData, whose background task shows a progress dialog and runs a GET off the UI
 * thread. Back on the UI thread, the task either parses the JSON into homeInfos and calls
 * initView, or counts a failure. The layout is set only in initView, so no views exist until data
 * has arrived.
 */
package com.tordero.netschool.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.android.xztechan.R;
import com.tordero.netschool.adapter.ViewPagerAdapter;
import com.tordero.netschool.bean.HomePagerItemInfo;
import com.tordero.netschool.utils.ActivityUtil;
import com.tordero.netschool.utils.HttpClientUtil;
import com.tordero.netschool.utils.PromptManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 首页模块
 */

public class HomePageActivity extends BaseActivity {
	
	/**
	 * Filled only by a successful parse, and handed to the pager adapter in initView.
	 */
	private List<HomePagerItemInfo> homeInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	private void initData() {
		homeInfos = new ArrayList<HomePagerItemInfo>();
		new AsyncTask<String, Void, String>() {

			protected void onPreExecute() {
				PromptManager.showProgressDialog(HomePageActivity.this);
			};

			@Override
			protected String doInBackground(String... params) {
				String result = HttpClientUtil.httpClientGet(params[0], null);
				return result;
			}

			protected void onPostExecute(String result) {
				PromptManager.closeProgressDialog();
				// An empty body or the literal text "null" counts as a failure. While the
				// inherited requireTime is below 1, it is incremented and the whole request is
				// repeated. After that the user is sent to the main tab screen and this one
				// finishes.
				if (StringUtils.isEmpty(result) || "null".equals(result)) {
					if (requireTime < 1) {
						requireTime++;
						initData();
					} else {
						Toast.makeText(getApplicationContext(), "服务器繁忙,请稍后再试", Toast.LENGTH_SHORT).show();
						ActivityUtil.startActivity(HomePageActivity.this, "com.android.assistant.MainTabActivity");
						finish();
					}
				} else {
					homeInfos = JSONArray.parseArray(result,HomePagerItemInfo.class);
					initView();
				}
			}
		}.execute("m=Interface&a=ad");
	}

	private void initView() {
		// The layout is inflated here rather than in onCreate, so the screen shows no content
		// until the data is ready.
		setContentView(R.layout.activity_homepage);
		((Button) findViewById(R.id.jbt_goback)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.jtv_title_name)).setText("首页");
		ViewPager jvp_home_viewpager = (ViewPager) findViewById(R.id.jvp_home_viewpager);
		jvp_home_viewpager.setAdapter(new ViewPagerAdapter(this, homeInfos));
	}
}
