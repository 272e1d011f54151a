/*
 * Detail screen for one entry. It reads cateSon, classNames and name from the extras, sets the
 * title and share button, then requests a=detail in the background. A product response fills
 * lstImageItem with image URLs and sets name, tel, address, detail and id; any other class sets
 * name, content and a seconds timestamp. onPostExecute dismisses the dialog and calls initView,
 * which writes those fields into the views; mData is the same list object as lstImageItem, so the
 * gallery sees the downloaded images.
 */
package com.android.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.adapter.ChanPinDetailGalleryAdapter;
import com.android.adapter.GarGallery;
import com.android.assistant.BaseApp;
import com.android.assistant.ShowConstant;
import com.android.download.NaviGallPicDownloader;
import com.android.sina.ShareDialog;
import com.android.util.StreamTool;
import com.android.xztechan.R;
import com.tordero.netschool.activity.BaseActivity;
import com.tordero.netschool.bean.FavoriteItemInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChanPinDetail extends BaseActivity {
	String cateSon, className;
	String name;
	String id;
	String tel;
	String detail;
	String address;
	long datetime;
	private ProgressDialog dialog;
	List<HashMap<String, Object>> mData;
	List<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
	GarGallery mGallery;
	ChanPinDetailGalleryAdapter mGalleryAdapter;
	FavoriteItemInfo favoriteItem;
	String timesss;
	float textSizedp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chanpin_activity);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// Writes the width into a shared static; adjustFontSize reads displayHeight as it stands,
		// since it is not set here.
		ShowConstant.displayWidth = displayMetrics.widthPixels;
		textSizedp = ShowConstant.adjustFontSize(ShowConstant.displayWidth, ShowConstant.displayHeight);
		Bundle mBundle = getIntent().getExtras();
		favoriteItem = (FavoriteItemInfo) getIntent().getSerializableExtra("favoriteItemInfo");

		cateSon = mBundle.getString("cateSon");
		className = mBundle.getString("classNames");
		name = mBundle.getString("name");
		titleView();
		// getData returns lstImageItem itself, so mData and the gallery adapter share the list the
		// task fills.
		mData = getData();
	}

	private void titleView() {
		ImageView view = (ImageView) findViewById(R.id.back_btn);
		

		TextView hometitle = (TextView) findViewById(R.id.includtitle);
		hometitle.setTextSize(20);
		hometitle.setText(name);
		hometitle.setTextColor(getResources().getColor(R.color.brandNameTextColor));
		hometitle.setGravity(Gravity.CENTER);
		
		
         ImageView shareImg=(ImageView) findViewById(R.id.sharebtn);
         shareImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The share screen receives a fixed string as "content", not this entry's text.
				Intent mIntent=new Intent(ChanPinDetail.this, ShareDialog.class);
				mIntent.putExtra("content", "验证验证验证验证验证验证");
				startActivity(mIntent);
			}
		});
      
		ImageView moreImg=(ImageView) findViewById(R.id.morebtn);
	

	}

	/**
	 * Runs only after the download. Products show the gallery, the address, and the tel in the
	 * time view; articles reuse that time view for the date.
	 */
	private void initView() {
		
		if ("product".equals(className)) {
			mGallery = (GarGallery) findViewById(R.id.home_gallery);
			mGalleryAdapter = new ChanPinDetailGalleryAdapter(this, mData);
			mGalleryAdapter.getImageDownloader().setMode(NaviGallPicDownloader.Mode.CORRECT);
			mGallery.setGravity(Gravity.CENTER);
			mGallery.setSpacing(0);
			mGallery.setAdapter(mGalleryAdapter);
			mGallery.setVisibility(View.VISIBLE);
			TextView chanpinaddress = (TextView) findViewById(R.id.chanpin_del_address);
			chanpinaddress.setText(address);
			TextView chanpin_time = (TextView) findViewById(R.id.chanpin_del_time);
			chanpin_time.setText(tel);
			
		}
		TextView chanpinname = (TextView) findViewById(R.id.chanpin_del_name);
		chanpinname.setText(name);
		TextView chanpin_context = (TextView) findViewById(R.id.chanpin_del_context);
		chanpin_context.setText(detail);
		if ("article".equals(className)) {
			// The server date is in seconds, so it is scaled by 1000 to milliseconds; for example,
			// 1000 seconds become 1000000 ms.
			java.util.Date date = new java.util.Date(datetime * 1000);
			// Formatted in the device time zone with colons as separators; the local variable
			// shadows the long field.
			String datetime = DateFormat.format("yyyy:MM:dd", date).toString();
			TextView chanpin_time = (TextView) findViewById(R.id.chanpin_del_time);
			chanpin_time.setText(datetime);
		}

	}

	private List<HashMap<String, Object>> getData() {
		dialog = new ProgressDialog(ChanPinDetail.this);
		dialog.setMessage("正在为您准备数据......");
		dialog.show();
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// 获取返回数据后先解析
					StringBuilder buf = new StringBuilder(BaseApp.APP_SERVICE + "index.php?m=interface&a=detail");
					Log.i("wwwwwww", cateSon);
					buf.append("&cateSon=" + URLEncoder.encode(cateSon, "UTF-8"));
					buf.append("&className=" + URLEncoder.encode(className, "UTF-8"));

					URL url = new URL(buf.toString());
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(10 * 1000); // 超时时间为10秒
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setRequestMethod("POST"); // 设置请求方式
					conn.setUseCaches(false);

					if (conn.getResponseCode() == 200) {
						byte[] data = StreamTool.readInputStream(conn.getInputStream());// 读取数据

						String json = new String(data);// 解析成json

						JSONObject item = new JSONObject(json);

						if ("product".equals(className)) {
							JSONArray array = item.getJSONArray("imgs");

							for (int i = 0; i < array.length(); i++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								// Re-reads the same "imgs" array each pass; element i becomes that
								// row's "imageUrl".
								JSONArray imgArray = item.getJSONArray("imgs");
								String imageUrl = imgArray.get(i).toString();
								map.put("imageUrl", imageUrl);
								lstImageItem.add(map);
								System.out.println(imageUrl);
							}
							// The server's name replaces the extra's, but only chanpin_del_name
							// shows it, because the title was set earlier in titleView.
							name = item.getString("name");
							tel = item.getString("tel");
							address = item.getString("address");
							detail = item.getString("detail");
							id = item.getString("ID");
						} else {
							name = item.getString("name");
							detail = item.getString("content");
							// getLong throws if "date" is missing or not numeric; name and detail
							// are already set, and datetime keeps its last value, 0 by default.
							datetime = item.getLong("date");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			// initView runs even when the request failed, showing whatever the fields held.
			protected void onPostExecute(Void result) {
				dialog.dismiss();
				initView();
			}

		}.execute(null, null);

		// Returned empty and filled later by the background task.
		return lstImageItem;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
