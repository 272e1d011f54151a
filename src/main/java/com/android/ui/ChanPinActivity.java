/*
 * Lists the rows passed in the "datas" extra and opens a detail screen for the tapped row. The
 * title comes from the "name" extra. Product rows open ProductDetailActivity with the row id as
 * cateSon; any other class also passes the row's isTimeShow to ArticleDetailActivity.
 */
package com.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.adapter.HelperShowAdapter;
import com.android.download.NewsPicDownloader;
import com.android.xztechan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChanPinActivity extends Activity {
	private ListView mListView;
	private HelperShowAdapter newsHotAdapter;
	private ProgressDialog dialog;
	List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
	String cateSon,className;
	List<HashMap<String, Object>> productData ;
	String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chanpin_list);
		Bundle mBundle=getIntent().getExtras();
        cateSon = mBundle.getString("cateSon");
        className= mBundle.getString("classNames");
        name= mBundle.getString("name");
        productData= (List<HashMap<String, Object>>) mBundle.getSerializable("datas");
		 initView(productData);
		 
		ImageView backIme=(ImageView) findViewById(R.id.back_btn);
		backIme.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ChanPinActivity.super.onBackPressed();
				finish();
			}
		});
		TextView tilText=(TextView) findViewById(R.id.includtitle);
		tilText.setText(name);

	}
	/**
	 * The parameter shadows the mData field, so the adapter and click handler use the passed list.
	 */
	private void initView(final List<HashMap<String, Object>> mData){
		mListView = (ListView)findViewById(R.id.ListView1);
		newsHotAdapter = new HelperShowAdapter(ChanPinActivity.this, mData);
		newsHotAdapter.getImageDownloader().setMode(NewsPicDownloader.Mode.CORRECT);
		mListView.setAdapter(newsHotAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row's "id" is sent to the detail screen as cateSon.
				cateSon=mData.get(position).get("id").toString();
				Intent intent=new Intent();
				intent.putExtra("cateSon", cateSon);
				if ("product".equals(className)) {
					// The target is named by a string and resolved at run time, so that activity
					// must exist in the app's manifest or startActivity throws.
					intent.setClassName(getApplicationContext(),
							"com.tordero.netschool.activity.ProductDetailActivity");
					ChanPinActivity.this.startActivity(intent);
				} else {
					// Rows built by BanarActivitySiJi for a non-product class with isCate "0"
					// carry this key; a row without it makes toString throw.
					String isTimeShow = mData.get(position).get("isTimeShow").toString();
					intent.putExtra("isTimeShow", isTimeShow);
					intent.setClassName(getApplicationContext(),
							"com.tordero.netschool.activity.ArticleDetailActivity");
					ChanPinActivity.this.startActivity(intent);
				}
			}
		});
	}


}
