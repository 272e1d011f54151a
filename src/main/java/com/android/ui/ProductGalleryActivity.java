/*
 * Shows a horizontal gallery of items handed in through the starting Intent and opens a detail
 * screen for the tapped item. onCreate copies the extras into fields, titles the header with
 * "name", and binds the list to a ProductGalleryAdapter. The classNames extra decides whether a
 * tap opens the product or the article detail screen; both receive the item's id as cateSon.
 */
package com.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.adapter.GarGallery;
import com.android.adapter.ProductGalleryAdapter;
import com.android.download.NaviGallPicDownloader;
import com.android.xztechan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductGalleryActivity extends Activity {
	
	List<HashMap<String, Object>> mData;
	List<HashMap<String, Object>> lstImageItem=new ArrayList<HashMap<String, Object>>();
	GarGallery mGallery;
	ProductGalleryAdapter mGalleryAdapter;
	String cateSon,name,isCate,id,className,showSty;
	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_gallery_activity);
		// Precondition: the starting Intent must carry extras, since getExtras() is dereferenced
		// without a check.
		Bundle extras = getIntent().getExtras(); 
		cateSon = extras.getString("cateSon");
		className = extras.getString("classNames");
		name = extras.getString("name");
		id = extras.getString("id");
		// The caller puts a Serializable list of maps under "datas" and the adapter receives this
		// list directly; a caller that sends none gets the empty lstImageItem.
		mData=(List<HashMap<String, Object>>) extras.getSerializable("datas");
		if(mData==null){
			mData=lstImageItem;
		}
		showView();
		initView(mData);
	}
	
	private void showView(){
		// 头部点击返回按钮
		ImageView backIme = (ImageView) findViewById(R.id.back_btn);
		backIme.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ProductGalleryActivity.super.onBackPressed();
				ProductGalleryActivity.this.finish();
			}
		});

		TextView hometitle = (TextView) findViewById(R.id.includtitle);
		
			hometitle.setTextSize(20);
			hometitle.setText(name);
			hometitle.setTextColor(getResources().getColor(R.color.brandNameTextColor));
			hometitle.setGravity(Gravity.CENTER);
			hometitle.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Listeners are attached before setAdapter; the selection listener is empty, so selecting an
	 * item has no effect.
	 */
	private void initView(final List<HashMap<String, Object>> mData) {
		mGallery = (GarGallery) findViewById(R.id.home_gallery);
		mGalleryAdapter = new ProductGalleryAdapter(this,mData);
		mGalleryAdapter.getImageDownloader().setMode(NaviGallPicDownloader.Mode.CORRECT);
		mGallery.setGravity(Gravity.CENTER_VERTICAL);
		mGallery.setSpacing(0);
		//定位位置
		mGallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		//跳转页面
		mGallery.setOnItemClickListener(new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Each item map needs an "id" key, and for non-product lists also an
					// "isTimeShow" key, or toString throws. cateSon is overwritten with the tapped
					// id before it is sent.
					cateSon=mData.get(position).get("id").toString();
					Intent intent = new Intent();
					intent.putExtra("cateSon", cateSon);
					// The literal comes first, so a null classNames extra falls to the article
					// branch instead of throwing.
					if("product".equals(className)){
						intent.setClassName(getApplicationContext(),"com.tordero.netschool.activity.ProductDetailActivity");
						startActivity(intent);
					}else{
						String isTimeShow = mData.get(position).get("isTimeShow").toString();
						intent.putExtra("isTimeShow", isTimeShow);
						intent.setClassName(getApplicationContext(),"com.tordero.netschool.activity.ArticleDetailActivity");
						startActivity(intent);
					}
				}
			});
			mGallery.setAdapter(mGalleryAdapter);
		}
}
