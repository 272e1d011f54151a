/*
 * Loads the home pager's items from the server in the background, and only then inflates the
 * layout and binds them to a ViewPager. onCreate starts the first load and sets isInitedData, so
 * the onResume that follows skips loading. onPause clears the flag, so the next onResume loads
 * again. A failed request or a body that is not a JSON array leads to more initData calls while
 * requireTime is below 2, and then to a bad-network dialog.
 */
package com.android.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.xztechan.R;
import com.tordero.netschool.activity.BaseActivity;
import com.tordero.netschool.adapter.ViewPagerAdapter;
import com.tordero.netschool.bean.HomePagerItemInfo;
import com.tordero.netschool.utils.HttpClientUtil;
import com.tordero.netschool.utils.PromptManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class HomeActivity extends BaseActivity {

	private List<HomePagerItemInfo> homeInfos;
	private boolean isInitedData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		isInitedData = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isInitedData) {
			initData();
			isInitedData = true;
		}
	}

	@Override
	protected void onPause() {
		isInitedData = false;
		super.onPause();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		homeInfos = new ArrayList<HomePagerItemInfo>();
		new AsyncTask<String, Void, String>() {
			protected void onPreExecute() {
				PromptManager.showProgressDialog(HomeActivity.this);
			};

			protected String doInBackground(String... params) {
				// params[0] is the query string passed to execute below, sent through
				// HttpClientUtil.
				String m = params[0];
				String result = HttpClientUtil.httpClientGet(m, null);
				return result;
			}

			protected void onPostExecute(String result) {
				PromptManager.closeProgressDialog();
				// Treats an empty body, the literal text "null" and a body that is not a JSON array
				// (such as an error page) as a failed request.
				if (!StringUtils.isEmpty(result) && !"null".equals(result) && JSON.isValidArray(result)) {
					homeInfos = JSONArray.parseArray(result, HomePagerItemInfo.class);
					initView();
				} else {
					// 失败时最多重试两次
					if (requireTime < 2) {
						requireTime++;
						// Each retry runs all of initData again, so it shows a new progress dialog
						// and starts from an empty list.
						initData();
					} else {
						PromptManager.badNetDialog(HomeActivity.this);
					}
				}
			}
		}.execute("m=Interface&a=ad");
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// The layout is inflated only here, after a load succeeds, so the views looked up below
		// exist only from that point; each successful reload inflates it again.
		setContentView(R.layout.activity_homepage);
		Button jbt_goback = (Button) findViewById(R.id.jbt_goback);
		jbt_goback.setVisibility(View.GONE);
		TextView jtv_title_name = (TextView) findViewById(R.id.jtv_title_name);
		jtv_title_name.setText("\u9996\u9875");
		ViewPager jvp_home_viewpager = (ViewPager) findViewById(R.id.jvp_home_viewpager);
		jvp_home_viewpager.setAdapter(new ViewPagerAdapter(this, homeInfos));
	}
}
