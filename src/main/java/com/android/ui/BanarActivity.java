/*
 * Shows a titled list of rows handed in by the caller and opens a detail screen for the tapped
 * row. onCreate reads the title, the "classNames" switch and the row maps from the intent extras.
 * initView then sets up the back button and header, and findView binds the rows to a BanarAdapter.
 * A tap sends the row's "id" as "cateSon" to the product detail screen, or for any other class
 * name to the article detail screen along with the row's "isTimeShow".
 */
package com.android.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.adapter.BanarAdapter;
import com.android.download.NewsPicDownloader;
import com.android.xztechan.R;
import com.tordero.netschool.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 展示页面
public class BanarActivity extends BaseActivity {
	BanarAdapter listAdapter;
	ListView listView;
	List<HashMap<String, Object>> mDatas;
	List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
	String cateSon;
	String className;
	private ProgressDialog dialog;
	String id;
	String name;
	String isCate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.banar_activity);
		Bundle mBundle = getIntent().getExtras(); // 获取Bundle
		cateSon = mBundle.getString("cateSon");
		// The extra key is "classNames"; its value decides which detail screen a tap opens.
		className = mBundle.getString("classNames");
		id = mBundle.getString("id");
		name = mBundle.getString("name");
		// The rows arrive as a serialized list of maps, and each row must hold an "id" value.
		mDatas = (List<HashMap<String, Object>>) mBundle.getSerializable("datas");
		initView();
		findView(mDatas);
	}

	TextView hometitle;

	// 初始化
	private void initView() {
		ImageView backIme = (ImageView) findViewById(R.id.back_btn);
		backIme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BanarActivity.super.onBackPressed();
				finish();
			}
		});
		hometitle = (TextView) findViewById(R.id.includtitle);
		hometitle.setTextSize(20);
		hometitle.setText(name);
		hometitle.setTextColor(getResources().getColor(
				R.color.brandNameTextColor));
		hometitle.setGravity(Gravity.CENTER);
		hometitle.setVisibility(View.VISIBLE);
	}

	private void findView(final List<HashMap<String, Object>> mDatas) {
		listView = (ListView) findViewById(R.id.ListView);
		listAdapter = new BanarAdapter(this, mDatas);
		listAdapter.getImageDownloader().setMode(NewsPicDownloader.Mode.CORRECT);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This overwrites the cateSon field read from the intent with the tapped row's id.
				cateSon = mDatas.get(position).get("id").toString();
				Intent intent = new Intent();
				intent.putExtra("cateSon", cateSon);
				// Only an exact "product" opens product detail; a null or any other value goes to
				// article detail.
				if ("product".equals(className)) {
					intent.setClassName(getApplicationContext(),
							"com.tordero.netschool.activity.ProductDetailActivity");
					startActivity(intent);
				}else{
					// Rows reaching this branch must hold "isTimeShow"; calling toString on a
					// missing value throws a NullPointerException.
					String isTimeShow = mDatas.get(position).get("isTimeShow").toString();
					intent.putExtra("isTimeShow", isTimeShow);
					intent.setClassName(getApplicationContext(),"com.tordero.netschool.activity.ArticleDetailActivity");
					startActivity(intent);
				}	
			}
		});
	}
}
