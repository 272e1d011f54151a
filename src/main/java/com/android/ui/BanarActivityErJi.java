/*
 * Lists a category's sub-items from the intent's "datas" extra and, when one is tapped, makes two
 * chained server calls before opening a screen for it. A tap runs getIsCate, which shows a
 * progress dialog and fetches the item's isCate flag in the background. Its onPostExecute clears
 * mData and calls getData, which fetches the item list into mData. getData's onPostExecute then
 * picks a target activity from isCate and showSty and dismisses the dialog. The two calls share
 * the isCate, showSty, cateSon, name and mData fields, so getData must run after getIsCate, which
 * also creates the dialog.
 */
package com.android.ui;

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
import com.tordero.netschool.activity.BaseActivity;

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

public class BanarActivityErJi extends BaseActivity{
	/**
	 * Filled by getData with one map per server item and then sent on as the "datas" extra; it is
	 * a different list from the parameter of findView that has the same name.
	 */
	List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
	List<HashMap<String, Object>> banar2Datas;
	private ProgressDialog dialog;
	String cateSon;
	String className;
	String name;
	String id;
	/**
	 * showSty holds the showStyle of the last item parsed, and isCate holds the flag fetched by
	 * getIsCate; both drive the routing in getData.
	 */
	String address,tel,intro,detail,showSty,isCate;
	ListView listView;
	BanarAdapter listAdapter;
	TextView hometitle;
	String menuId;
	/**
	 * Reads the same extra keys ("cateSon", "classNames", "name", "id", "datas") that getData
	 * writes when it launches the next screen, so each level is opened the same way.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.banar_activity);
		Bundle mBundle = this.getIntent().getExtras();
		cateSon = mBundle.getString("cateSon");
		className = mBundle.getString("classNames");
		name = mBundle.getString("name");
		menuId = mBundle.getString("id");
		banar2Datas = (List<HashMap<String, Object>>) mBundle.getSerializable("datas");

		initView();
		findView(banar2Datas);
	}

	/**
	 * Sets up the back button and a centred title showing the name taken from the intent.
	 */
	private void initView() {
		ImageView backIme = (ImageView) findViewById(R.id.back_btn);
		backIme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	BanarActivityErJi.super.onBackPressed();
                BanarActivityErJi.this.finish();
            }
        });
		hometitle = (TextView)findViewById(R.id.includtitle);
		hometitle.setTextSize(20.0f);
		hometitle.setText(name);
		hometitle.setTextColor(getResources().getColor(R.color.brandNameTextColor));
		hometitle.setGravity(Gravity.CENTER);
		hometitle.setVisibility(View.VISIBLE);
	}

	/**
	 * The click listener reads from the list passed in here, which is the intent's list, not the
	 * field of the same name.
	 */
	private void findView(final List<HashMap<String, Object>> mData) {
		listView = (ListView) findViewById(R.id.ListView);
		listAdapter = new BanarAdapter(this, mData);
		listAdapter.getImageDownloader().setMode(NewsPicDownloader.Mode.CORRECT); 
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stores the tapped item's id and name in fields, so the later requests and the
				// title of the next screen use this item.
				cateSon = mData.get(position).get("id").toString();
				name = mData.get(position).get("name").toString();
				String showStyles = mData.get(position).get("showStyle").toString();
				// Starts the getIsCate and getData chain; the work continues asynchronously after
				// this call returns.
				isCate = getIsCate(cateSon, className,showStyles,name);
			}
		});
	}
	
	/**
	 * idname only becomes the "name" extra; the request itself reads the cateSon and className
	 * fields.
	 */
	private List<HashMap<String, Object>> getData(final String idname,final String isCate) {
		Log.i("gary", "onResume");
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
				
					// The method name goes in "a" and the category in "cateSon", both URL-encoded
					// as UTF-8.
					StringBuilder buf = new StringBuilder(BaseApp.APP_SERVICE+"index.php?m=interface");
					Log.i("wwwwwww",cateSon);
					buf.append("&a="+ URLEncoder.encode(className, "UTF-8"));
					buf.append("&cateSon="+ URLEncoder.encode(cateSon, "UTF-8"));
					URL url = new URL(
							buf.toString());
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(10000);
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setRequestMethod("POST");
					conn.setUseCaches(false);
					// On any other status, or on any exception, mData stays empty, but
					// onPostExecute still runs.
					if (conn.getResponseCode() == 200) {
						InputStream inputStream = conn.getInputStream();
						byte[] data = StreamTool.readInputStream(inputStream);
						String json = new String(data);
						JSONObject jsonobj = new JSONObject(json);
						
						// Each entry gives imageUrl, ID, name and showStyle; ID is stored under
						// the lowercase key "id" that onItemClick reads.
						JSONArray array = jsonobj.getJSONArray("data");
						for (int j = 0; j < array.length(); j++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject item = array.getJSONObject(j);
							String imageUrl = item.getString("imageUrl");
							String id = item.getString("ID");
							String name = item.getString("name");
							String showStyles = item.getString("showStyle");
							
							// Extra fields are copied only when isCate is "0": "product" items get
							// address, tel, intro and detail, and all other classes get content,
							// isTimeShow and an optional date.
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
								}else{//以文章形式存在的
									String content = item.getString("content");
									String isTimeShow = item.getString("isTimeShow");
									// The date is optional; if it is missing, the exception is
									// swallowed and no "date" key is added.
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

							// Overwritten for each item, so only the last one counts. For example,
							// if the items have showStyle "2" and then "3", routing uses "3".
							showSty=showStyles;//只需要取出最后显示样式则能判断出来
							map.put("imageUrl", imageUrl);
							map.put("showStyle", showStyles);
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
			// With isCate "0", showSty "1" opens ChanPinActivity, "2" opens ThumbnailActivity, and
			// "3" opens BanarActivity for "article" or ProductGalleryActivity otherwise. Any other
			// style opens nothing.
			@Override
			protected void onPostExecute(Void result) {
				if("0".equals(isCate)){
				if ("1".equals(showSty)) {
	//			如果该分类的showstyle为1
					Intent mIntent = new Intent();
					Bundle mBundle = new Bundle();
	
					mBundle.putString("cateSon", cateSon);
					mBundle.putString("classNames", className);
					mBundle.putString("name", idname);
					mBundle.putSerializable("datas", (Serializable) mData);
					mIntent.putExtras(mBundle);
	
					mIntent.setClass(BanarActivityErJi.this, ChanPinActivity.class);
					startActivity(mIntent);
				} else if ("3".equals(showSty)) {
					if ("article".equals(className)) {
	//				如果该分类的showstyle为3
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
	
						mBundle.putString("cateSon", cateSon);
						mBundle.putString("classNames", className);
						mBundle.putString("name", idname);
						mBundle.putSerializable("datas", (Serializable) mData);
						mIntent.putExtras(mBundle);
	
						mIntent.setClass(BanarActivityErJi.this, BanarActivity.class);
						startActivity(mIntent);
					} else {
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
	
						mBundle.putString("cateSon", cateSon);
						mBundle.putString("classNames", className);
						mBundle.putString("name", idname);
						mBundle.putSerializable("datas", (Serializable) mData);
						mIntent.putExtras(mBundle);
	
						mIntent.setClass(BanarActivityErJi.this, ProductGalleryActivity.class);
						startActivity(mIntent);
					}
				} else if ("2".equals(showSty)) {
				//如果为2的话
					Intent mIntent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putString("cateSon", cateSon);
					mBundle.putString("classNames", className);
					mBundle.putString("name", idname);
					mBundle.putSerializable("datas", (Serializable) mData);
					mIntent.putExtras(mBundle);
	
					mIntent.setClass(BanarActivityErJi.this, ThumbnailActivity.class);
					startActivity(mIntent);
				}
				
				}else if("1".equals(isCate)){
					// With isCate "1", "1" opens TextActivitySanJi, "3" opens BanarActivitySanJi,
					// and any other style opens ThumbnailActivitySanJi.
					if ("1".equals(showSty)) {
						//			如果该分类的showstyle为1
									Intent mIntent = new Intent();
									Bundle mBundle = new Bundle();
					
									mBundle.putString("cateSon", cateSon);
									mBundle.putString("classNames", className);
									mBundle.putString("name", idname);
									mBundle.putSerializable("datas", (Serializable) mData);
									mIntent.putExtras(mBundle);
					
									mIntent.setClass(BanarActivityErJi.this, TextActivitySanJi.class);
									startActivity(mIntent);
								} else if ("3".equals(showSty)) {
									//如果为3的
									Intent mIntent = new Intent();
									Bundle mBundle = new Bundle();
					
									mBundle.putString("cateSon", cateSon);
									mBundle.putString("classNames", className);
									mBundle.putString("name", idname);
									mBundle.putSerializable("datas", (Serializable) mData);
									mIntent.putExtras(mBundle);
					
									mIntent.setClass(BanarActivityErJi.this, BanarActivitySanJi.class);
									startActivity(mIntent);
								} else{
									Intent mIntent = new Intent();
									Bundle mBundle = new Bundle();
									mBundle.putString("cateSon", cateSon);
									mBundle.putString("classNames", className);
									mBundle.putString("name", idname);
									mBundle.putSerializable("datas", (Serializable) mData);
									mIntent.putExtras(mBundle);
					
									mIntent.setClass(BanarActivityErJi.this, ThumbnailActivitySanJi.class);
									startActivity(mIntent);
								}
				}else{
					// Shown for any isCate other than "0" or "1", including null when the flag
					// request failed.
					Toast.makeText(
							getApplicationContext(),
							"该分类下暂时没有数据", Toast.LENGTH_LONG).show();
				}
				// The dialog was created in getIsCate, so calling getData without it first would
				// fail here.
				dialog.dismiss();
				}

		}.execute(null, null);
		// Returned as soon as the task is queued, before doInBackground has added anything.
		return mData;
	}
	
	/**
	 * Fetches the category flag with the "getIsCate" method and hands it to getData. The returned
	 * string is the field's value at call time, not the fetched result.
	 */
	private String getIsCate(final String cateSon,final String className,final String showStyles,final String idname){
		// Shown until getData's onPostExecute dismisses it, so it covers both requests.
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在为您准备数据......");
		dialog.show();
		new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
            	 try {
                 	StringBuilder buf = new StringBuilder(BaseApp.APP_SERVICE+"index.php?m=interface&a=getIsCate");
                	 buf.append("&cateSon="+ URLEncoder.encode(cateSon, "UTF-8"));
                	 buf.append("&className="+ URLEncoder.encode(className, "UTF-8"));
             	URL url = new URL(buf.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(10000);
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				if (conn.getResponseCode() == 200) {
					InputStream inputStream = conn.getInputStream();
					byte[] data = StreamTool.readInputStream(inputStream);
					String json = new String(data);
					JSONObject jsonobj = new JSONObject(json);
					// Written to the shared field; if the request fails, the field keeps its
					// earlier value.
					isCate = jsonobj.getString("isCate");
				}
     			} catch (Exception e) {
     			e.printStackTrace();
     			}
                return isCate;
            }

            @Override
            protected void onPostExecute(String result) {
            	if(mData.size() != 0 || mData!=null){
					mData.clear();
				}
				// Empties mData first so the new response does not add to the previous item's
				// list, then runs the second request with the freshly stored flag.
				getData(name,isCate);
            }
        }.execute(null, null);
		return isCate;
	}
}
