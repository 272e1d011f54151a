/*
 * Shows a category's items in a two-column image grid and opens a detail screen for the tapped
 * item. The items arrive through the "datas" extra, as sent by TextActivitySiJi. The click handler
 * reads each item's "id" and, for non-product classes, its "isTimeShow".
 */
package com.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.adapter.ThumbnailGridAdapter;
import com.android.download.NewsPicDownloader;
import com.android.xztechan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThumbnailActivity extends Activity {

    GridView mGridView;
    ThumbnailGridAdapter mMenuAdapter;
    ListView listView;
    private ProgressDialog dialog;
	String cateSon;
	String className;
	String name;
	String isCate;
	List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thumbnail_activity);
		Bundle mBundle = getIntent().getExtras();
		cateSon = mBundle.getString("cateSon");
		className = mBundle.getString("classNames");
		name = mBundle.getString("name");
		// Replaces the empty list the field started with; the grid and the click handler both use
		// this list.
		mData = (List<HashMap<String, Object>>)mBundle.getSerializable("datas");
		initView();
		findView(mData);
		
	}
	private void initView() {
		ImageView backIme = (ImageView) findViewById(R.id.back_btn);
		backIme.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ThumbnailActivity.super.onBackPressed();
				ThumbnailActivity.this.finish();
			}
		});
		
		TextView hometitle = (TextView) findViewById(R.id.includtitle);
		hometitle.setTextSize(20);
		hometitle.setText(name);
		hometitle.setTextColor(getResources().getColor(R.color.brandNameTextColor));
		hometitle.setGravity(Gravity.CENTER);
		hometitle.setVisibility(View.VISIBLE);
	}
	
	private void findView(final List<HashMap<String, Object>> mData) {
		mGridView = (GridView)findViewById(R.id.gridview);	
		mGridView.setNumColumns(2);
		mMenuAdapter = new ThumbnailGridAdapter(this, mData);
		mMenuAdapter.getImageDownloader().setMode(NewsPicDownloader.Mode.CORRECT);
		mGridView.setAdapter(mMenuAdapter);
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each tap passes only the item's id on as "cateSon"; the target screen is chosen
				// by the class name received at creation.
				cateSon = mData.get(position).get("id").toString();	
				Intent intent = new Intent();
				intent.putExtra("cateSon", cateSon);
				if ("product".equals(className)) {
					// The detail screens are named by fully qualified strings, so the compiler
					// does not check them; a name with no matching activity makes startActivity
					// throw.
					intent.setClassName(getApplicationContext(),
			                "com.tordero.netschool.activity.ProductDetailActivity");
					startActivity(intent);
				} else {
					// Items built in TextActivitySiJi's isCate "0" branch for non-product classes
					// always carry isTimeShow; an item without it would make toString throw here.
					String isTimeShow = mData.get(position).get("isTimeShow").toString();	
					intent.putExtra("isTimeShow", isTimeShow);
					intent.setClassName(getApplicationContext(),
			                "com.tordero.netschool.activity.ArticleDetailActivity");
			        startActivity(intent);
				}
			}
		});
	}
}
