/*
 * Shows a two-column grid of sub-categories passed in by the launching screen. On a tap, it asks
 * the server what the tapped entry holds and opens the matching next screen. The tap runs through
 * two chained background requests. getIsCate fetches the isCate flag, and its onPostExecute clears
 * the shared mData list and calls getData. getData fills mData from a second request, then picks
 * the target activity from isCate and the last item's showStyle. The fields cateSon, name, isCate,
 * showSty and mData carry state between these steps, so each step reads values the previous one
 * left behind.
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

public class ThumbnailActivityErJi extends Activity{

	GridView mGridView;
	ThumbnailGridAdapter mMenuAdapter;
	String cateSon ;
	String className;
	String name;
	String id;
	/**
	 * Result list of getData, shared between the background thread that fills it and the
	 * onPostExecute that passes it on; it is not the list shown in the grid.
	 */
	List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>(); 
	/**
	 * Items shown in the grid, taken as they are from the "datas" extra.
	 */
	List<HashMap<String, Object>> thum2Data;
	ListView listView;
	/**
	 * Server flag, "0" or "1", set by getIsCate; it is null after a failed request.
	 */
	String isCate;
	/**
	 * showStyle of the last item parsed by getData, used for routing; it stays null if the data
	 * array is empty or the request fails early.
	 */
	String showSty;
	/**
	 * Scratch fields that hold the current product item's values while getData parses.
	 */
	String address,tel,intro,detail;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thumbnail_activity);
		Bundle mBundle = this.getIntent().getExtras();
		cateSon = mBundle.getString("cateSon");	
		className = mBundle.getString("classNames");
		name = mBundle.getString("name");
		id = mBundle.getString("id");
		// The extra must hold a List of maps, each with id, name and showStyle, because a grid tap
		// calls toString on those three and a missing key throws NullPointerException.
		thum2Data = (List<HashMap<String, Object>>) mBundle.getSerializable("datas");

		initView();
		findView(thum2Data);
	
	}
	private void initView() {
		
		ImageView backIme = (ImageView) findViewById(R.id.back_btn);
		backIme.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			
				onBackPressed();
				finish();
				
			}
		});
		
		TextView hometitle = (TextView) findViewById(R.id.includtitle);
		hometitle.setTextSize(20);
		hometitle.setText(name);
		hometitle.setTextColor(this.getResources().getColor(R.color.brandNameTextColor));
		hometitle.setGravity(Gravity.CENTER);//文字的位置  居中
		hometitle.setVisibility(View.VISIBLE);
		
	}
		

		/**
		 * 初始化适配器
		 */
		private void findView(final List<HashMap<String, Object>>mData){
			
			// The parameter mData shadows the field, so the grid and its click handler use the
			// list passed in (thum2Data), while getData writes to the field.
			mGridView = (GridView) findViewById(R.id.gridview);
			mGridView.setNumColumns(2);
			mMenuAdapter = new ThumbnailGridAdapter(this, mData);
			mMenuAdapter.getImageDownloader().setMode(NewsPicDownloader.Mode.CORRECT);
			mGridView.setAdapter(mMenuAdapter);
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Overwrites the field cateSon, which getData later sends as its cateSon
					// parameter; getIsCate receives the same value as an argument.
					cateSon = mData.get(position).get("id").toString();
					name = mData.get(position).get("name").toString();
					String showStyles = mData.get(position).get("showStyle").toString();
					// The request has not finished when this returns; the real result is used in
					// onPostExecute.
					getIsCate(cateSon, className,showStyles,name);
					
				}
				
			});
			
		}		

		private String getIsCate(final String cateSon, final String className,final String showStyles,final String name) {
			
			new AsyncTask<Void,Void,Void>(){ 
				@Override 
				protected Void doInBackground(Void... params) { 
				// Reset so that a failed request leaves null rather than the previous tap's flag.
				isCate=null;
				try {
					// The request is a POST with no body, so every parameter travels URL-encoded
					// in the query string.
					StringBuilder buf=new StringBuilder(BaseApp.APP_SERVICE+"index.php?m=interface&a=getIsCate");
					// A null cateSon or className makes encode throw. The catch below only logs
					// this, and isCate stays null.
					buf.append("&cateSon=" + URLEncoder.encode(cateSon, "UTF-8"));
					buf.append("&className=" + URLEncoder.encode(className, "UTF-8"));

					
					URL url = new URL(buf.toString());
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					// Connect timeout of 10 000 ms; a slow server ends up in the catch with isCate
					// still null.
					conn.setConnectTimeout(1000*10);
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setRequestMethod("POST");
					conn.setUseCaches(false);
					
					
					if (conn.getResponseCode() == 200) {
						byte[] data= StreamTool.readInputStream(conn.getInputStream());
						// Decodes the bytes with the platform default charset.
						String json = new String(data);
						JSONObject jsonobj = new JSONObject(json);
						// isCate stays null on a non-200 response or any failure, so getData
						// shows the no-data toast.
						isCate=jsonobj.getString("isCate");
						
					}
				}catch (Exception e) {
					
					e.printStackTrace();
				}	
			return null;
		}
					
						@Override
						protected void onPostExecute(Void result) {
			if(mData.size()!=0 || mData!=null){
				// Cleared before getData runs so the next screen gets only the tapped entry's
				// items; without this, results from earlier taps would pile up in the shared list.
				mData.clear();
			}
			// name here is the getIsCate argument, the tapped item's name, which is passed on as
			// the next screen's "name" extra.
			getData(name,isCate);
						}
						
					
						}.execute(null,null);			
			return isCate;
		}
		

		private List<HashMap<String, Object>> getData(final String idname,final String isCate) {
			
			Log.i("appdebug", "onResume");
			// A new dialog is made on each tap and kept in the field so onPostExecute and
			// onDestroy can dismiss it.
			dialog = new ProgressDialog(this);
			dialog.setMessage("正在为您准备数据......");		
			dialog.show();
			
			new AsyncTask<Void,Void,Void>(){ 
				@Override 
				protected Void doInBackground(Void... params) { 
				showSty=null;
				try {
					// Here className chooses the server action (a=) rather than being a plain
					// parameter, and cateSon is the field set by the last grid tap.
					StringBuilder buf=new StringBuilder(BaseApp.APP_SERVICE+"index.php?m=interface");
					buf.append("&a=" + URLEncoder.encode(className, "UTF-8"));
					buf.append("&cateSon=" + URLEncoder.encode(cateSon, "UTF-8"));
					URL url = new URL(buf.toString());
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(1000*10);
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setRequestMethod("POST");
					conn.setUseCaches(false);
					
					if (conn.getResponseCode() == 200) {
						byte[] data= StreamTool.readInputStream(conn.getInputStream());
						String json = new String(data);
						JSONObject jsonobj = new JSONObject(json);
						JSONArray array = jsonobj.getJSONArray("data");
						// Each array element becomes one map with imageUrl, showStyle, name and id
						// (read from the "ID" key). A missing key throws JSONException, which ends
						// the loop and keeps only the items added so far.
						for (int j = 0; j < array.length(); j++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject item = array.getJSONObject(j);
							String imageUrl = item.getString("imageUrl");
							String showStyle = item.getString("showStyle");
							String id = item.getString("ID");	
							String name = item.getString("name");	
							// Extra fields are copied only when isCate is "0": product entries get
							// contact and description fields, and other classes get isTimeShow and
							// content plus an optional date.
							if("0".equals(isCate)){
								if("product".equals(className)){
									address=item.getString("address");
									tel=item.getString("tel");
									intro=item.getString("intro");
									detail=item.getString("detail");
									map.put("address", address);
									map.put("tel", tel);
									map.put("intro", intro);
									map.put("detail", detail);
									map.put("classNames", className);
								}else{
									String isTimeShow=item.getString("isTimeShow");
									String content=item.getString("content");
									// date is optional; if it is absent, the exception is
									// swallowed and the item is still added.
									try {
										String date=item.getString("date");
										map.put("date", date);
									} catch (Exception e) {
										
									}
									
									
									map.put("isTimeShow", isTimeShow);
									map.put("content", content);
									map.put("classNames", className);
								}									
							}
							
							// Overwritten for each item, so routing follows the last item's style;
							// for example, styles "1" then "3" route as "3".
							showSty=showStyle;
							map.put("imageUrl", imageUrl);
							map.put("showStyle", showStyle);
							map.put("name", name);
							map.put("id", id);
							mData.add(map);
										
						}
					} 
				} catch (Exception e) {
						// After a failure, mData keeps the items parsed so far and showSty keeps
						// its last value, and routing still runs.
						e.printStackTrace();
					}
					return null; 
			}
			@Override
			protected void onPostExecute(Void result) {
			// With isCate "0": style "1" opens ChanPinActivity; "3" opens BanarActivity for
			// article and ProductGalleryActivity otherwise; "2" opens ThumbnailActivity; any other
			// style opens nothing. Each screen gets cateSon, classNames, name and the same mData
			// list as "datas".
			if("0".equals(isCate)){
				if("1".equals(showSty)){
					Intent mIntent = new Intent(); 
					Bundle mBundle = new Bundle(); 
					mBundle.putString("cateSon", cateSon);
					mBundle.putString("classNames", className);
					mBundle.putString("name", idname);
					// The cast holds because mData is an ArrayList of HashMaps whose values are
					// all Strings.
					mBundle.putSerializable("datas", (Serializable) mData);
					mIntent.putExtras(mBundle);
					
					mIntent.setClass(ThumbnailActivityErJi.this, ChanPinActivity.class);
					ThumbnailActivityErJi.this.startActivity(mIntent);
					
				}else if("3".equals(showSty)){
					
					if("article".equals(className)){
					
						Intent mIntent = new Intent(); 
						Bundle mBundle = new Bundle(); 
						mBundle.putString("cateSon", cateSon);
						mBundle.putString("classNames", className);
						mBundle.putSerializable("datas", (Serializable) mData);
						mBundle.putString("name", idname);
						mIntent.putExtras(mBundle);
						mIntent.setClass(ThumbnailActivityErJi.this, BanarActivity.class);
						ThumbnailActivityErJi.this.startActivity(mIntent);
						
					}else{
						Intent mIntent = new Intent(); 
						Bundle mBundle = new Bundle(); 
						mBundle.putString("cateSon", cateSon);
						mBundle.putString("classNames", className);
						mBundle.putSerializable("datas", (Serializable) mData);
						mBundle.putString("name", idname);
						mIntent.putExtras(mBundle);
						mIntent.setClass(ThumbnailActivityErJi.this, ProductGalleryActivity.class);
						ThumbnailActivityErJi.this.startActivity(mIntent);
						
					}
								
				}else if("2".equals(showSty)){
					Intent mIntent = new Intent(); 
					Bundle mBundle = new Bundle(); 
					mBundle.putString("cateSon", cateSon);
					mBundle.putString("classNames", className);
					mBundle.putSerializable("datas", (Serializable) mData);
					mBundle.putString("name", idname);
					mIntent.putExtras(mBundle);
					mIntent.setClass(ThumbnailActivityErJi.this, ThumbnailActivity.class);
					ThumbnailActivityErJi.this.startActivity(mIntent);
				}
			}else if("1".equals(isCate)){
				if("1".equals(showSty)){
					
					Intent mIntent = new Intent(); 
					Bundle mBundle = new Bundle(); 
					mBundle.putString("cateSon", cateSon);
					mBundle.putString("classNames", className);
					mBundle.putSerializable("datas", (Serializable) mData);
					mBundle.putString("name", idname);
					mIntent.putExtras(mBundle);
					mIntent.setClass(ThumbnailActivityErJi.this, TextActivitySanJi.class);
					ThumbnailActivityErJi.this.startActivity(mIntent);

				}else if("3".equals(showSty)){
					
					Intent mIntent = new Intent(); 
					Bundle mBundle = new Bundle(); 
					mBundle.putString("cateSon", cateSon);
					mBundle.putString("classNames", className);
					mBundle.putSerializable("datas", (Serializable) mData);
					mBundle.putString("name", idname);
					mIntent.putExtras(mBundle);
					mIntent.setClass(ThumbnailActivityErJi.this, BanarActivitySanJi.class);
					ThumbnailActivityErJi.this.startActivity(mIntent);
					
				}else{
					
					Intent mIntent = new Intent(); 
					Bundle mBundle = new Bundle(); 
					mBundle.putString("cateSon", cateSon);
					mBundle.putString("classNames", className);
					mBundle.putSerializable("datas", (Serializable) mData);
					mBundle.putString("name", idname);
					mIntent.putExtras(mBundle);
					mIntent.setClass(ThumbnailActivityErJi.this, ThumbnailActivitySanJi.class);
					ThumbnailActivityErJi.this.startActivity(mIntent);
				}
			}else {
				// Reached when isCate is null or any value other than "0" or "1", for example
				// after a failed getIsCate request.
				Toast.makeText(ThumbnailActivityErJi.this.getApplicationContext(), "该分类下暂时没有数据", Toast.LENGTH_LONG).show();
			}
			// Runs on every routing path, after the next screen has been started or the toast
			// shown.
			dialog.dismiss();		
			}					
		}.execute(null,null);
			
		// Returned at once; the list is filled only later by doInBackground.
		return mData;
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
