/*
 * Shows a two-column grid of the categories passed in by the starting intent. Tapping a cell first
 * asks the server for that category's isCate flag, then fetches its items and opens a screen
 * chosen by isCate and showStyle. Control runs from the item click to getIsCate's task, whose
 * onPostExecute clears mData and calls getData. getData's task fills mData and starts the next
 * activity with it. The click handler and both tasks share the fields cateSon, name, isCate,
 * showSty and mData.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.adapter.ThumbnailGridAdapter;
import com.android.assistant.BaseApp;
import com.android.download.NewsPicDownloader;
import com.android.util.StreamTool;
import com.android.xztechan.R;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThumbnailActivitySiJi extends Activity {
	ListView listView;
	private ProgressDialog dialog;
	ThumbnailGridAdapter mMenuAdapter;//适配器
	/**
	 * The fetched items. The list is cleared before each fetch, filled by getData's background
	 * task, and handed whole to the next activity as the "datas" extra.
	 */
	List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>(); //存放请求到的数据
	/**
	 * Unchecked cast of the "datas" extra. The grid shows this list, and item clicks read from it
	 * rather than from mData.
	 */
	List<HashMap<String, Object>> thum4Data; // 传过来的数据
	GridView mGridView;
	String className;
	String name;
	String cateSon;
	/**
	 * Written on getIsCate's background thread. "0" and "1" select a routing branch, and null
	 * means the lookup did not succeed.
	 */
	String isCate;
	/**
	 * Reset to null at the start of each getData fetch, then overwritten by every parsed item.
	 */
	String showSty;
	/**
	 * Overwritten for each item, so these fields end up holding the last item's values. Each
	 * item's own values are also copied into its map.
	 */
	String address,intro,tel,detail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thumbnail_activity);
		// getExtras returns null when the intent carries no extras, so the starting intent must
		// supply cateSon, classNames, name and datas.
		Bundle mBundle = getIntent().getExtras();// 得到数据
		cateSon = mBundle.getString("cateSon");
		className = mBundle.getString("classNames");
		name = mBundle.getString("name");
		thum4Data = (List<HashMap<String, Object>>) mBundle.getSerializable("datas");
		initView();
		findView(thum4Data);
	}
	private void initView() {
		ImageView backIme = (ImageView) findViewById(R.id.back_btn);
		backIme.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ThumbnailActivitySiJi.super.onBackPressed();
				ThumbnailActivitySiJi.this.finish();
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
		mGridView = (GridView) findViewById(R.id.gridview);
		// Two cells per row. Positions 0 and 1 fill the first row, 2 and 3 the second.
		mGridView.setNumColumns(2);
		mMenuAdapter = new ThumbnailGridAdapter(this, mData);
		mMenuAdapter.getImageDownloader().setMode(NewsPicDownloader.Mode.CORRECT);
		mGridView.setAdapter(mMenuAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// These assignments replace the activity-wide name and cateSon. getData's request
				// URL and the next screen's extras read them later, so they must be set before
				// getIsCate runs.
				name = mData.get(position).get("name").toString();
				cateSon = mData.get(position).get("id").toString();
				String showStyles = mData.get(position).get("showStyle").toString();
				// getIsCate returns at once. The server's answer is written into isCate later,
				// and getData is then started from its onPostExecute.
				getIsCate(cateSon, className,showStyles,name);
			}
		});
	}
	/**
	 * Shows the progress dialog and starts the fetch. The list it returns is the mData field
	 * itself, still empty at that moment. The isCate parameter hides the field of the same name
	 * but carries the value getIsCate just read.
	 */
	private List<HashMap<String, Object>> getData(final String idname,final String isCate) {
		Log.i("devlog", "onResume");
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在为您准备数据......");
		dialog.show(); // 显示
		new AsyncTask<Void, Void, Void>() {
			// 线程作业中，可用于传递参数
			@Override
			protected Void doInBackground(Void... params) {
				showSty = null;
				try { // 开辟一个网络的连接请求
					// For example, className "article" and cateSon "12" give APP_SERVICE +
					// "index.php?m=interface&a=article&cateSon=12".
					StringBuilder buf = new StringBuilder(BaseApp.APP_SERVICE + "index.php?m=interface");
					buf.append("&a="+ URLEncoder.encode(className,"UTF-8"));
					buf.append("&cateSon="+ URLEncoder.encode(cateSon,"UTF-8"));
					URL url = new URL(buf.toString());
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(10 * 1000); // 连接超时10s
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setRequestMethod("POST");// 一定要是大写的
					conn.setUseCaches(false);
					// Any other status skips parsing, which leaves mData empty and showSty null.
					if (conn.getResponseCode() == 200) { // 判断请求码
						// 提取服务器返回值
						byte[] data = StreamTool.readInputStream(conn.getInputStream());
						// Decodes the bytes with the platform default charset.
						String json = new String(data);
						JSONObject jsonobj = new JSONObject(json);
						// getString throws when a key is missing, and that aborts the rest of the
						// loop. Items added before the missing key stay in mData.
						JSONArray array = jsonobj.getJSONArray("data");
						for (int j = 0; j < array.length(); j++) {
							JSONObject item = array.getJSONObject(j);
							HashMap<String, Object> map = new HashMap<String, Object>();
							String imageUrl = item.getString("imageUrl");
							String id = item.getString("ID");
							String name = item.getString("name");
							String showStyle = item.getString("showStyle");
							// Extra fields are kept only when isCate is "0". Product categories
							// take address, tel, intro and detail, and every other class takes
							// isTimeShow, content and an optional date.
							if("0".equals(isCate)){
								if("product".equals(className)){
									address = item.getString("address");
									tel = item.getString("tel");
									intro = item.getString("intro");
									detail = item.getString("detail");
									map.put("address", address);
									map.put("tel", tel);
									map.put("intro", intro);
									map.put("detail", detail);
									map.put("classNames", className);
								}else{
									String isTimeShow = item.getString("isTimeShow");
									String content = item.getString("content");
									// date 字段可能不存在
									try{
									String date = item.getString("date");
									map.put("date", date);
									}catch(Exception e){
										
									}
									map.put("isTimeShow", isTimeShow);
									map.put("content", content);
									map.put("classNames", className);
								}
							}
							// Only the last item's showStyle survives the loop, and onPostExecute
							// routes by it. An empty "data" array leaves showSty null.
							showSty = showStyle;
							map.put("imageUrl", imageUrl);
							map.put("showStyle", showStyle);
							map.put("name", name);
							map.put("id", id);
							mData.add(map);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			// 作业后的结果
			@Override
			protected void onPostExecute(Void result) {
				// With isCate "0": showSty "1" opens ChanPinActivity and "2" opens
				// ThumbnailActivity. showSty "3" opens BanarActivity for "article" and
				// ProductGalleryActivity for any other class. Any other showSty, null included,
				// opens nothing and only dismisses the dialog.
				if("0".equals(isCate)){
					if ("1".equals(showSty)){// 图文
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putString("cateSon", cateSon);
						mBundle.putString("classNames", className);
						mBundle.putString("name", idname);
						mBundle.putSerializable("datas", (Serializable) mData);
						mIntent.putExtras(mBundle);
						mIntent.setClass(ThumbnailActivitySiJi.this,
								ChanPinActivity.class);
						startActivity(mIntent);
					}else if ("3".equals(showSty)){// 图片
						if("article".equals(className)){
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putString("cateSon", cateSon);
						mBundle.putString("classNames", className);
						mBundle.putString("name", idname);
						mBundle.putSerializable("datas", (Serializable) mData);
						mIntent.putExtras(mBundle);
						mIntent.setClass(ThumbnailActivitySiJi.this,BanarActivity.class);
						startActivity(mIntent);
						}else{
							Intent mIntent = new Intent();
							Bundle mBundle = new Bundle();
							mBundle.putString("cateSon", cateSon);
							mBundle.putString("classNames", className);
							mBundle.putString("name", idname);
							mBundle.putSerializable("datas", (Serializable) mData);
							mIntent.putExtras(mBundle);
							mIntent.setClass(ThumbnailActivitySiJi.this,ProductGalleryActivity.class);
							startActivity(mIntent);
						}
					}else if ("2".equals(showSty)) {// 九宫格
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putString("cateSon", cateSon);
						mBundle.putString("classNames", className);
						mBundle.putString("name", idname);
						mBundle.putSerializable("datas", (Serializable) mData);
						mIntent.putExtras(mBundle);
						mIntent.setClass(ThumbnailActivitySiJi.this,ThumbnailActivity.class);
						startActivity(mIntent);
					}
				}else{
				// Any isCate other than "0" or "1", including null when the lookup failed, ends
				// in the toast instead of navigation.
				if ("1".equals(isCate)){
					// With isCate "1": showSty "1" opens TextActivitySanJi and "3" opens
					// BanarActivitySanJi. Any other value, null from an empty result included,
					// opens ThumbnailActivitySanJi.
					if ("1".equals(showSty)) {
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putString("cateSon", cateSon);
						mBundle.putString("classNames", className);
						mBundle.putString("name", idname);
						mBundle.putSerializable("datas", (Serializable) mData);
						mIntent.putExtras(mBundle);
						mIntent.setClass(ThumbnailActivitySiJi.this,TextActivitySanJi.class);
						startActivity(mIntent);
					}else if ("3".equals(showSty)){
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putString("cateSon", cateSon);
						mBundle.putString("classNames", className);
						mBundle.putString("name", idname);
						mBundle.putSerializable("datas", (Serializable) mData);
						mIntent.putExtras(mBundle);
						mIntent.setClass(ThumbnailActivitySiJi.this,BanarActivitySanJi.class);
						startActivity(mIntent);
					}else {
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putString("cateSon", cateSon);
						mBundle.putString("classNames", className);
						mBundle.putString("name", idname);
						mBundle.putSerializable("datas", (Serializable) mData);
						mIntent.putExtras(mBundle);
						mIntent.setClass(ThumbnailActivitySiJi.this,ThumbnailActivitySanJi.class);
						startActivity(mIntent);
				     }
				}else {
					Toast.makeText(getApplicationContext(), "该分类下暂时没有数据", Toast.LENGTH_LONG).show();
				}
				}
				// Reached on every branch, so the dialog closes whether or not a screen was
				// started.
				dialog.dismiss();
			}
		}.execute(null, null); // 执行作业
		return mData;
	}
	/**
	 * Asks the server for the isCate flag of the tapped category, then chains into getData. No
	 * progress dialog is shown during this first request.
	 */
	private String getIsCate(final String cateSon,final String className,final String showStyles,final String idname) {
		new AsyncTask<Void, Void, Void>() {
			// 线程作业中，可用于传递参数
			@Override
			protected Void doInBackground(Void... params) {
				isCate = null;
				try { // 开辟一个网络的连接请求
					// For example, cateSon "12" and className "product" give APP_SERVICE +
					// "index.php?m=interface&a=getIsCate&cateSon=12&className=product".
					StringBuilder buf = new StringBuilder(BaseApp.APP_SERVICE + "index.php?m=interface&a=getIsCate");
					buf.append("&cateSon="+ URLEncoder.encode(cateSon,"UTF-8"));
					buf.append("&className="+ URLEncoder.encode(className,"UTF-8"));
					URL url = new URL(buf.toString());
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(10 * 1000); // 连接超时10s
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setRequestMethod("POST");// 一定要是大写的
					conn.setUseCaches(false);
					if (conn.getResponseCode() == 200) { // 判断请求码
						// 提取服务器返回值
						byte[] data = StreamTool.readInputStream(conn.getInputStream());
						String json = new String(data);
						JSONObject jsonobj = new JSONObject(json);
						// If the response is not 200 or anything throws, isCate stays null.
						isCate = jsonobj.getString("isCate");
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			// 作业后的结果
			@Override
			protected void onPostExecute(Void result) {
				// Clearing here, before getData starts, keeps items from an earlier tap out of the
				// list passed to the next screen.
				if(mData.size() != 0 || mData != null){
					mData.clear();
				}
				// Runs on the main thread once isCate has been read, so getData sees this
				// request's answer.
				getData(idname,isCate);
			}
		}.execute(null, null); // 执行作业
		// The task only runs after this returns, so this is not the new answer.
		return isCate;
	}

	@Override
	protected void onDestroy() {
		// 界面销毁时关闭进度框，免得窗口泄漏
		if (dialog != null) {
			// dialog stays null until getData first runs, hence the check.
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
