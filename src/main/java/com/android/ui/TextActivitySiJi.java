/*
 * Shows the category entries handed over by the previous screen and, when one is tapped, asks the
 * server in two chained background requests what lies under it before opening the next screen. A
 * tap goes findView, then getIsCate, then getData. getIsCate's task stores the isCate flag in a
 * field, and its onPostExecute empties mData and calls getData. getData's task fills mData, and
 * its onPostExecute picks the target activity from isCate and showSty and passes mData on as the
 * "datas" extra. The progress dialog is shown in getIsCate and dismissed at the end of getData, so
 * the two tasks must run in that order.
 */
package com.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.adapter.TextAdapter;
import com.android.assistant.BaseApp;
import com.android.util.StreamTool;
import com.android.xztechan.R;

import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TextActivitySiJi extends Activity{

	ListView listView;
	TextAdapter listAdapter;
	private ProgressDialog dialog;
	/**
	 * Id of the current category; overwritten with the tapped item's id and then read by getData's
	 * request.
	 */
	String cateSon; 
	String className;
	/**
	 * Set by getIsCate's task from the server's isCate value; it stays null after a failed
	 * request, which makes getData end with the toast.
	 */
	String isCate;
	/**
	 * After getData's loop this holds the showStyle of the last item parsed; it is null when the
	 * reply had no items or the request failed.
	 */
	String showSty;
	String name;
	String address;
	String tel;
	String intro;
	String detail;
	/**
	 * List passed in as the "datas" extra; it is what the ListView shows and what item clicks
	 * read.
	 */
	List<HashMap<String, Object>> text4Data;
	
	/**
	 * Filled by getData and passed on to the next screen; it is a separate list from text4Data, so
	 * loading a child category never changes the list shown here.
	 */
	List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_activity);   
		// Extras are read without defaults; a missing "classNames" stays null and later makes
		// URLEncoder.encode throw inside the background tasks, where the exception is caught.
		Bundle mBundle = getIntent().getExtras();
		cateSon = mBundle.getString("cateSon");
		className = mBundle.getString("classNames");
		name = mBundle.getString("name");
		text4Data = (List<HashMap<String,Object>>)mBundle.getSerializable("datas");
		initView();
		findView(text4Data);
	}
	
private void initView() {
		

		ImageView backIme = (ImageView) findViewById(R.id.back_btn);
		backIme.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TextActivitySiJi.super.onBackPressed();
				TextActivitySiJi.this.finish();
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
	 * The parameter shadows the mData field, so the click handler reads the displayed list
	 * (text4Data), not the list getData fills.
	 */
	private void findView(List<HashMap<String, Object>> mData) {
		listView = (ListView) findViewById(R.id.ListView);
		listAdapter = new TextAdapter(TextActivitySiJi.this, mData);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped item's id and name replace the fields, so the next request and the
				// next screen's title use them.
				cateSon = mData.get(position).get("id").toString();
				name = mData.get(position).get("name").toString();
				String showStyles = mData.get(position).get("showStyle").toString();
				getIsCate(cateSon, className, showStyles, name);
			}
		});	

		
		
	}
	/**
	 * 获取数据
	 * @param idname 
	 * @param isCate 是否还有分类
	 */
	private List<HashMap<String, Object>> getData(final String idname, final String isCate) {
		Log.i("jordan", "onResume");
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {
				showSty = null;
				try {
					// With className "article" and cateSon "12" the URL is BaseApp.APP_SERVICE +
					// "index.php?m=interface&a=article&cateSon=12"; the parameters travel in the
					// query string even though the method is POST.
					StringBuilder buf = new StringBuilder(BaseApp.APP_SERVICE+"index.php?m=interface");
					buf.append("&a="+ URLEncoder.encode(className, "UTF-8"));
					buf.append("&cateSon="+ URLEncoder.encode(cateSon, "UTF-8"));

					URL url = new URL(buf.toString());
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(10 * 1000);
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setRequestMethod("POST");
					conn.setUseCaches(false);
					// Any status other than 200 leaves mData as it was and showSty null for
					// onPostExecute.
					if (conn.getResponseCode() == 200) {
						InputStream inStream = conn.getInputStream();
						byte[] data = StreamTool.readInputStream(inStream);
						// Decoded with the platform default charset, which is UTF-8 on Android.
						String json = new String(data);
						JSONObject jsonobj = new JSONObject(json); //返回数据
						JSONArray array = jsonobj.getJSONArray("data");
						for (int j = 0; j < array.length(); j++) {
							JSONObject item = array.getJSONObject(j);//返回数组
							// getString throws when a key is missing; the outer catch then ends
							// the loop, and the items added so far stay in mData.
							String name = item.getString("name");
							String id = item.getString("ID");
							String showStyle = item.getString("showStyle");
							String imageUrl = item.getString("imageUrl");
							HashMap<String, Object> map = new HashMap<String, Object>();
							// Detail fields are read only when the category has no sub-categories
							// (isCate "0"): product items get address, tel, intro and detail, and
							// other classes get isTimeShow, content and an optional date.
							if ("0".equals(isCate)) {
								if ("product".equals(className)) {
									address = item.getString("address");
									tel = item.getString("tel");
									intro = item.getString("intro");
									detail = item.getString("detail");
									map.put("address", address);
									map.put("tel", tel);
									map.put("intro", intro);
									map.put("detail", detail);
									map.put("classNames", className);
								} else {
									String isTimeShow = item.getString("isTimeShow");
									String content = item.getString("content");
									// date is optional; a missing key is swallowed here so the
									// item is still added without it.
									try {
										String date = item.getString("date");
										map.put("date", date);
									} catch (Exception e) {
										
									}
									
									map.put("isTimeShow", isTimeShow);
									map.put("content", content);
									map.put("classNames", className);
								}
							}
							// Overwritten for each item, so the routing below depends only on the
							// last item's showStyle.
							showSty = showStyle;
							map.put("name", name);
							map.put("imageUrl", imageUrl);
							map.put("showStyle", showStyle);
							map.put("id", id);
							mData.add(map);
						}
					}
					return null;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			protected void onPostExecute(Void result) {
				// For isCate "0", showSty "1", "3" and "2" open ChanPinActivity, a banner or
				// gallery screen, and ThumbnailActivity; other values open nothing. For isCate
				// "1", any showSty other than "1" or "3" (null included) goes to
				// ThumbnailActivitySanJi, so isCate "1" with a last showStyle of "2" opens
				// ThumbnailActivitySanJi. Any other isCate, including null, shows the toast.
				if ("0".equals(isCate)) {//分类下面是否有子分类
					if ("1".equals(showSty)) {
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putString("cateSon", cateSon);
						mBundle.putString("classNames", className);
						// mData is an ArrayList of HashMaps, so the cast holds and the list can be
						// carried in the extra.
						mBundle.putSerializable("datas", (Serializable)mData);
						mBundle.putString("name", idname);
						mIntent.putExtras(mBundle);
						mIntent.setClass(TextActivitySiJi.this, ChanPinActivity.class);
						startActivity(mIntent);
					} else if ("3".equals(showSty)) {
						// With showSty "3", only the article class goes to BanarActivity; every
						// other class goes to ProductGalleryActivity.
						if ("article".equals(className)) {
							Intent mIntent = new Intent();
							Bundle mBundle = new Bundle();
							mBundle.putString("cateSon", cateSon);
							mBundle.putString("classNames", className);
							mBundle.putSerializable("datas", (Serializable)mData);
							mBundle.putString("name", idname);
							mIntent.putExtras(mBundle);
							mIntent.setClass(TextActivitySiJi.this, BanarActivity.class);
							startActivity(mIntent);
						} else {
							Intent mIntent = new Intent();
							Bundle mBundle = new Bundle();
							mBundle.putString("cateSon", cateSon);
							mBundle.putString("classNames", className);
							mBundle.putSerializable("datas", (Serializable)mData);
							mBundle.putString("name", idname);
							mIntent.putExtras(mBundle);
							mIntent.setClass(TextActivitySiJi.this, ProductGalleryActivity.class);
							startActivity(mIntent);
						}
						
					} else if ("2".equals(showSty)) {
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putString("cateSon", cateSon);
						mBundle.putString("classNames", className);
						mBundle.putSerializable("datas", (Serializable)mData);
						mBundle.putString("name", idname);
						mIntent.putExtras(mBundle);
						mIntent.setClass(TextActivitySiJi.this, ThumbnailActivity.class);
						startActivity(mIntent);
					}
				} else if ("1".equals(isCate)) {
					if ("1".equals(showSty)) {
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putString("cateSon", cateSon);
						mBundle.putString("classNames", className);
						mBundle.putString("name", idname);
						mBundle.putSerializable("datas", (Serializable)mData);
						mIntent.putExtras(mBundle);
						mIntent.setClass(TextActivitySiJi.this, TextActivitySanJi.class);
						startActivity(mIntent);
					} else if ("3".equals(showSty)) {
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putString("cateSon", cateSon);
						mBundle.putString("classNames", className);
						mBundle.putString("name", idname);
						mBundle.putSerializable("datas", (Serializable)mData);
						mIntent.putExtras(mBundle);
						mIntent.setClass(TextActivitySiJi.this, BanarActivitySanJi.class);
						startActivity(mIntent);
					} else {
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putString("cateSon", cateSon);
						mBundle.putString("classNames", className);
						mBundle.putString("name", idname);
						mBundle.putSerializable("datas", (Serializable)mData);
						mIntent.putExtras(mBundle);
						mIntent.setClass(TextActivitySiJi.this, ThumbnailActivitySanJi.class);
						startActivity(mIntent);
					}
				} else {
					Toast.makeText(getApplicationContext(), "该分类下暂时没有数据",
							Toast.LENGTH_LONG).show();
				}
				// Reached on every path, including the toast, and closes the dialog that getIsCate
				// opened.
				dialog.dismiss();
			}
		}.execute();
		return mData;
	}
	/**
	 * 获取是否还有子分类
	 * @param cateSonRef
	 * @param classNameRef
	 * @param showStyleRef 
	 * @param name 
	 */
	private String getIsCate(final String cateSonRef,final String classNameRef, final String showStyleRef, final String name) {
		
		// A new dialog is created on each tap and kept in the field so that getData's
		// onPostExecute and onDestroy can dismiss it.
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在为您准备数据......");
		dialog.show();
		
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Reset first so a failed request leaves null rather than the previous tap's
				// value.
				isCate = null;
				try {
					// Example: cateSon "12" and className "product" give
					// "...&a=getIsCate&cateSon=12&className=product".
					StringBuilder buf = new StringBuilder(BaseApp.APP_SERVICE + "index.php?m=interface&a=getIsCate");
					buf.append("&cateSon="+ URLEncoder.encode(cateSonRef, "UTF-8"));
					buf.append("&className="+ URLEncoder.encode(classNameRef, "UTF-8"));
					URL url = new URL(buf.toString());
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(10 * 1000);
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setRequestMethod("POST");
					conn.setUseCaches(false);
					if (conn.getResponseCode() == 200) {
						InputStream inStream = conn.getInputStream();
						byte[] data = StreamTool.readInputStream(inStream);
						String json = new String(data);
						JSONObject jsonobj = new JSONObject(json); //返回数据
						// Stored in the field so onPostExecute and getData can read it; on failure
						// it stays null.
						isCate = jsonobj.getString("isCate");
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			protected void onPostExecute(Void result) {
					// Clearing before getData stops items from an earlier tap from being appended
					// to the new results.
					if ( mData.size() == 0 || mData == null) {
						
					} else {
						mData.clear();
					}
					// getData runs only after isCate is known, since isCate decides both which
					// fields are parsed and which screen opens next.
					getData(TextActivitySiJi.this.name,isCate);
			}
		}.execute();
		return isCate;
	}
	
	@Override
	protected void onDestroy() {
		// 界面销毁时关闭进度框，免得窗口泄漏
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
