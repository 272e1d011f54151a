/*
 * Shows the category list handed over in the "datas" extra and, on a tap, fetches the tapped
 * entry's children in two chained background requests before opening the next screen. A tap stores
 * the row's id and name in cateSon and name. getIsCate then shows the progress dialog and asks the
 * server for isCate. Its onPostExecute clears mData and calls getData, which downloads the child
 * list for className into mData and picks the target activity from isCate and the last item's
 * showStyle. The dialog, mData, isCate and showSty are fields shared across both tasks and reset
 * or refilled on each round.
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

import com.android.adapter.BanarAdapter;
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

public class BanarActivitySiJi extends Activity{
	ListView listView;
	/**
	 * className keeps the value from the launching intent for every request, while cateSon starts
	 * as the intent's value and is replaced by each tapped row's id.
	 */
	String cateSon,className;
	String name;
	
	/**
	 * Receives the children fetched by getData and is handed as-is to the next screen; getIsCate's
	 * onPostExecute clears it before each refill.
	 */
	List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
	TextView hometitle;

	BanarAdapter listAdapter;
	String isCate;
	String address;
	String tel;
	String intro;
	String detail;
	String showSty;
	/**
	 * The list passed in by the previous screen; it is only displayed here and never refetched.
	 */
	List<HashMap<String, Object>> banar4Datas;
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.banar_activity);
	        
	        // The launching intent must carry extras, since getExtras returns null otherwise and
	        // the next line would throw.
	        Bundle mBundle=getIntent().getExtras();
	        cateSon = mBundle.getString("cateSon");
	        className= mBundle.getString("classNames");
	        name= mBundle.getString("name");
	        // Unchecked cast: the sender must put a List of HashMap<String, Object>, as getData
	        // below does with mData.
	        banar4Datas= (List<HashMap<String, Object>>) mBundle.getSerializable("datas");
	        initView();
	        findView(banar4Datas);
	    }
	 
	 private void initView(){
			ImageView backIme=(ImageView) findViewById(R.id.back_btn);
			backIme.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					BanarActivitySiJi.super.onBackPressed();
					finish();
				}
			});
			hometitle=(TextView) findViewById(R.id.includtitle);
			hometitle.setTextSize(20);
			hometitle.setText(name);
			hometitle.setTextColor(getResources().getColor(R.color.brandNameTextColor));
			hometitle.setGravity(Gravity.CENTER);
			hometitle.setVisibility(View.VISIBLE);
			
		}
	 /**
	  * Binds the received rows to the ListView; mDatas is final so the click listener can read the
	  * tapped row by position.
	  */
	 private void findView(final List< HashMap<String, Object>> mDatas){
		 	
	        listView = (ListView)findViewById(R.id.ListView);    
	        
	        listAdapter = new BanarAdapter(BanarActivitySiJi.this,mDatas);
	        listAdapter.getImageDownloader().setMode(NewsPicDownloader.Mode.CORRECT);
	        listView.setAdapter(listAdapter);
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//栏目跳转效果;
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	// Each row must hold "id", "name" and "showStyle", or toString throws; maps
	            	// built by getData always get these keys.
	            	cateSon= mDatas.get(position).get("id").toString();
	            	name=mDatas.get(position).get("name").toString();
					String showStyles=mDatas.get(position).get("showStyle").toString();
	            	
	            	// Only the progress dialog and the request start here; the real result
	            	// arrives later in onPostExecute.
	            	getIsCate(cateSon,className,showStyles,name);
	            }
			});
	    }
	 /**
	  * Fetches the child list for the current cateSon and className, then routes to the next
	  * screen on the UI thread. idname becomes the next screen's title, and isCate selects which
	  * extra fields each row carries.
	  */
	 private List< HashMap<String, Object>> getData(final String idname,final String isCate){
			Log.i("gary", "onResume");
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					// Reset first so a failed request cannot reuse the previous round's style in
					// routing.
					showSty = null;
					try {
						//获取返回数据后先解析
						// The query string is built by hand, so each value is URL-encoded in UTF-8
						// to keep '&' or spaces in names from splitting parameters.
						StringBuilder buf = new StringBuilder(BaseApp.APP_SERVICE+"index.php?m=interface");
						Log.i("wwwwwww", cateSon);
						buf.append("&a="+URLEncoder.encode(className,"UTF-8"));
						buf.append("&cateSon="+URLEncoder.encode(cateSon,"UTF-8"));
						URL url = new URL(buf.toString());
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setConnectTimeout(10 * 1000); //超时时间为10秒
						conn.setDoOutput(true);
						conn.setDoInput(true);
						conn.setRequestMethod("POST"); // 设置请求方式
						conn.setUseCaches(false);

						// Only HTTP 200 is parsed; any other status leaves the list empty and
						// showSty null without an error.
						if(conn.getResponseCode() == 200){
							byte[] data = StreamTool.readInputStream(conn.getInputStream());//读取数据
							
							String json = new String(data);//解析成json
							
							JSONObject jsonobj = new JSONObject(json);
							
							// A missing "data" array throws into the catch below, leaving mData as
							// filled so far.
							JSONArray array = jsonobj.getJSONArray("data");

							for (int j = 0; j < array.length(); j++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								
								JSONObject item = array.getJSONObject(j);
								
								String imageUrl = item.getString("imageUrl");

								
								String id = item.getString("ID");
								
								String name = item.getString("name");
								
								String showStyle = item.getString("showStyle");
								
								// Only isCate "0" rows get extra fields: product rows get address,
								// tel, intro and detail, and other classes get isTimeShow, content
								// and an optional date.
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
										String content =item.getString("content") ;
										String date = "";
										// A row without "date" is still added, just without that
										// key, because the failure is swallowed here.
										try {
											date = item.getString("date");
											map.put("date", date);
										} catch (Exception e) {
										}
										
										map.put("isTimeShow", isTimeShow);
										map.put("content", content);
										map.put("classNames", className);
									}
								}
								
								// Overwritten per row, so the last row decides routing; for rows
								// with showStyle "2" then "1", showSty ends as "1".
								showSty=showStyle;
								
									map.put("imageUrl", imageUrl);
									map.put("showStyle", showStyle);
									map.put("name",name);
									map.put("id", id);
									
									mData.add(map);
								}
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
				
				// Runs on the UI thread after the download. For isCate "0": style "1" opens
				// ChanPinActivity, "3" opens BanarActivity for article or ProductGalleryActivity
				// otherwise, and "2" opens ThumbnailActivity. For isCate "1": "1" opens
				// TextActivitySanJi, "3" opens BanarActivitySanJi, and any other style opens
				// ThumbnailActivitySanJi.
				protected void onPostExecute(Void result) {
					if ("0".equals(isCate)) {
						if ("1".equals(showSty)) {
							Intent mIntent = new Intent();
							Bundle mBundle = new Bundle();
							mBundle.putString("cateSon", cateSon);
							mBundle.putString("classNames", className);
							mBundle.putString("name", idname);
							// mData is an ArrayList of HashMaps, both Serializable, so the list
							// travels in the bundle the receiving screens read as "datas".
							mBundle.putSerializable("datas", (Serializable) mData);
							mIntent.putExtras(mBundle);
							mIntent.setClass(BanarActivitySiJi.this, ChanPinActivity.class);
							BanarActivitySiJi.this.startActivity(mIntent);
						} else if("3".equals(showSty)){
							if ("article".equals(className)) {
								Intent mIntent = new Intent();
								Bundle mBundle = new Bundle();
								mBundle.putString("cateSon", cateSon);
								mBundle.putString("classNames", className);
								mBundle.putString("name", idname);
								mBundle.putSerializable("datas", (Serializable) mData);
								mIntent.putExtras(mBundle);
								mIntent.setClass(BanarActivitySiJi.this, BanarActivity.class);
								BanarActivitySiJi.this.startActivity(mIntent);
							} else {
								Intent mIntent = new Intent();
								Bundle mBundle = new Bundle();
								mBundle.putString("cateSon", cateSon);
								mBundle.putString("classNames", className);
								mBundle.putString("name", idname);
								mBundle.putSerializable("datas", (Serializable) mData);
								mIntent.putExtras(mBundle);
								mIntent.setClass(BanarActivitySiJi.this, ProductGalleryActivity.class);
								BanarActivitySiJi.this.startActivity(mIntent);
							}
						} else if("2".equals(showSty)){
							Intent mIntent = new Intent();
							Bundle mBundle = new Bundle();
							mBundle.putString("cateSon", cateSon);
							mBundle.putString("classNames", className);
							mBundle.putString("name", idname);
							mBundle.putSerializable("datas", (Serializable) mData);
							mIntent.putExtras(mBundle);
							mIntent.setClass(BanarActivitySiJi.this, ThumbnailActivity.class);
							BanarActivitySiJi.this.startActivity(mIntent);
						} 
					} else if ("1".equals(isCate)) {
						if ("1".equals(showSty)) {

							Intent mIntent = new Intent();
							Bundle mBundle = new Bundle();
							mBundle.putString("cateSon", cateSon);
							mBundle.putString("classNames", className);
							mBundle.putString("name", idname);
							mBundle.putSerializable("datas", (Serializable) mData);
							mIntent.putExtras(mBundle);
							mIntent.setClass(BanarActivitySiJi.this, TextActivitySanJi.class);
							BanarActivitySiJi.this.startActivity(mIntent);
						} else if("3".equals(showSty)){
							Intent mIntent = new Intent();
							Bundle mBundle = new Bundle();
							mBundle.putString("cateSon", cateSon);
							mBundle.putString("classNames", className);
							mBundle.putString("name", idname);
							mBundle.putSerializable("datas", (Serializable) mData);
							mIntent.putExtras(mBundle);
							mIntent.setClass(BanarActivitySiJi.this, BanarActivitySanJi.class);
							BanarActivitySiJi.this.startActivity(mIntent);
						} else {
							Intent mIntent = new Intent();
							Bundle mBundle = new Bundle();
							mBundle.putString("cateSon", cateSon);
							mBundle.putString("classNames", className);
							mBundle.putString("name", idname);
							mBundle.putSerializable("datas", (Serializable) mData);
							mIntent.putExtras(mBundle);
							mIntent.setClass(BanarActivitySiJi.this, ThumbnailActivitySanJi.class);
							BanarActivitySiJi.this.startActivity(mIntent);
						}
					} else {
						// Reached for any isCate other than "0" or "1", including null after a
						// failed getIsCate request.
						Toast.makeText(getApplicationContext(), "该分类下暂时没有数据", Toast.LENGTH_LONG).show();
					}
					// Dismissed on every branch, including isCate "0" with an unmatched style
					// where no screen opens.
					dialog.dismiss();
				}
				
			}.execute(null, null);
			// Returns the shared list at once, while the background task is still filling it.
			return mData;
		}
	 /**
	  * Created and shown by getIsCate, dismissed by getData's onPostExecute, and also dismissed in
	  * onDestroy.
	  */
	 private ProgressDialog dialog;
	 /**
	  * First step of a tap: asks the server whether cateSon is a category, then chains into
	  * getData. The parameters carry the values captured at click time.
	  */
	 private String getIsCate(final String cateSon,final String className,final String showStyles,final String idname){
		 
		 // Each tap builds a new dialog and overwrites the field, so only the latest one is
		 // reachable for dismissal.
		 dialog = new ProgressDialog(BanarActivitySiJi.this);
		 dialog.setMessage("正在为您准备数据......");
		 dialog.show();
			new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {
					// Cleared before the request so a failure yields null rather than the previous
					// tap's value.
					isCate = null;
					try {
						//获取返回数据后先解析
						StringBuilder buf = new StringBuilder(BaseApp.APP_SERVICE + "index.php?m=interface&a=getIsCate");
						buf.append("&cateSon="+URLEncoder.encode(cateSon,"UTF-8"));
						buf.append("&className="+URLEncoder.encode(className,"UTF-8"));
						URL url = new URL(buf.toString());
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setConnectTimeout(10 * 1000); //超时时间为10秒
						conn.setDoOutput(true);
						conn.setDoInput(true);
						conn.setRequestMethod("POST"); // 设置请求方式
						conn.setUseCaches(false);

						if(conn.getResponseCode() == 200){
							
							byte[] data = StreamTool.readInputStream(conn.getInputStream());//读取数据
							String json = new String(data);//解析成json

							JSONObject jsonobj = new JSONObject(json);
							
							// isCate is a field, reset above, so a failed request leaves it null
							// and the routing shows the no-data toast.
							isCate= jsonobj.getString("isCate");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return isCate;
				}
				// Clears the shared list so the next fetch starts empty instead of appending to
				// the last tap's rows, then calls getData with the field isCate set above.
				protected void onPostExecute(String result) {
					if ((mData.size()!= 0) || (mData != null)) {
						mData.clear();
					}
					//isCate处理栏目跳转
					getData(name,isCate);
				}
				
			}.execute(null, null);
			// Returns whatever the field holds when the task starts, not the new result; the
			// caller ignores it.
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
