/*
 * Shows a two-column grid of the categories passed in through the launching intent. Tapping one
 * runs two background POST requests one after the other: getIsCate asks the server for the item's
 * isCate flag, and its onPostExecute then calls getData, which fetches that category's items into
 * mData. getData's onPostExecute uses isCate and showSty, the last item's showStyle, to pick the
 * next activity and hands it mData. The fields cateSon, name, isCate, showSty and mData are
 * written on background threads and by click handlers, then read on the main thread in
 * onPostExecute.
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

/**
 * Expects extras cateSon, classNames, name and datas, the list the grid starts with.
 */
public class ThumbnailActivitySanJi extends Activity{
	ListView listView;
	GridView mGridView;
	ThumbnailGridAdapter mMenuAdapter;
	/**
	 * Filled by getData, emptied by getIsCate before each fetch, and sent whole to the next
	 * activity; the grid itself shows thum3Data.
	 */
	List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>(); 
	String cateSon;
	String name;
	String className;
	/**
	 * Ends up holding the showStyle of the last item parsed, or null when nothing was parsed.
	 */
	String showSty;
	String address;
	String tel;
	String intro;
	String detail;
	/**
	 * Server answer from getIsCate, read as "0" or "1" in getData's onPostExecute.
	 */
	String isCate;
	List<HashMap<String, Object>> thum3Data;
	  //定义查询时的进度框
    private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thumbnail_activity);
		Bundle mBundle = getIntent().getExtras();
		cateSon = mBundle.getString("cateSon");
		className = mBundle.getString("classNames");
		name = mBundle.getString("name");
		// Unchecked cast; the sender must put a List of HashMap under "datas".
		thum3Data = (List<HashMap<String, Object>>) mBundle.getSerializable("datas");
		initView();
		// initView runs first so the title bar is set before the grid is filled.
		findView(thum3Data);

	}

	private void initView() {
		ImageView backIme = (ImageView)findViewById(R.id.back_btn);
		backIme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThumbnailActivitySanJi.super.onBackPressed();
				ThumbnailActivitySanJi.this.finish();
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
	 * The parameter hides the field of the same name, so clicks read from the list handed in, not
	 * from the list getData fills.
	 */
	private void findView(final List<HashMap<String, Object>> mData){
		mGridView = (GridView)findViewById(R.id.gridview);
				// Two columns, with each cell drawn by ThumbnailGridAdapter from one map of the
				// list.
				mGridView.setNumColumns(2);
				mMenuAdapter = new ThumbnailGridAdapter(ThumbnailActivitySanJi.this, mData);
				mMenuAdapter.getImageDownloader().setMode(NewsPicDownloader.Mode.CORRECT);
				mGridView.setAdapter(mMenuAdapter);

				mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						// Each item map must hold name, id and showStyle; a missing key gives null
						// and toString throws.
						name = mData.get(position).get("name").toString();
						cateSon = mData.get(position).get("id").toString();
						String showStyles = mData.get(position).get("showStyle").toString();
						// The clicked name and id are stored in the fields, and getData later
						// reads cateSon from the field, not from its arguments.
						getIsCate(cateSon,className,showStyles,name);
					}
				});
	}	
	/**
	 * Shows the progress dialog on the calling thread, so it must be called from the main thread,
	 * as getIsCate's onPostExecute does.
	 */
	private List<HashMap<String, Object>> getData(final String idname, final String isCate) {

		Log.i("trace", "onResume");
			    dialog = new ProgressDialog(ThumbnailActivitySanJi.this);
		        dialog.setMessage("正在为您准备数据......");
		        dialog.show();
			
					new AsyncTask<Void, Void, Void>() {
		                @Override
		                protected Void doInBackground(Void... params) {
		                     // Reset so that a failed request or an empty array leaves showSty
		                     // null, not the value from the last category.
		                     showSty = null;
		                     try {
		                    	 
				     	    	 // For example className "product" and cateSon "12" give
				     	    	 // APP_SERVICE +
				     	    	 // "index.php?m=interface&a=product&cateSon=12&className=product".
				     	    	 StringBuilder buf = new StringBuilder(BaseApp.APP_SERVICE+"index.php?m=interface");		    	 
		     		    		 buf.append("&a=" + URLEncoder.encode(className, "UTF-8"));
		     		    		 buf.append("&cateSon=" + URLEncoder.encode(cateSon, "UTF-8"));
		     		    		 buf.append("&className=" + URLEncoder.encode(className, "UTF-8"));
		     		    		 URL url = new URL(buf.toString());

		     		    		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		     		    		 // Only the connect step is limited to ten seconds; no read
		     		    		 // timeout is set.
		     		    		 conn.setConnectTimeout(10 * 1000);
		     		    		 conn.setDoOutput(true); 
		     		    		 conn.setDoInput(true); 
		     		    		 // POST with every parameter in the query string and no body
		     		    		 // written.
		     		    		 conn.setRequestMethod("POST");
		     		    		 conn.setUseCaches(false);
		     		    		 
		     		    		 // Any other status skips parsing, so mData stays empty and the
		     		    		 // same branch choice happens with showSty null.
		     		    		 if(conn.getResponseCode() == 200){
		      		    		 InputStream inStream = conn.getInputStream();
		                         byte[] data = StreamTool.readInputStream(inStream);
		                         // Decodes with the platform default charset.
		                         String json = new String(data);
		                         JSONObject jsonobj = new JSONObject(json);
		                         // A missing "data" key throws and is caught below, with nothing
		                         // added.
		                         JSONArray array = jsonobj.getJSONArray("data");
		                         for(int j=0;j<array.length();j++){
	 									 JSONObject item = array.getJSONObject(j);
	 									 HashMap<String, Object> map = new HashMap<String, Object>();
	 									 String imageUrl = item.getString("imageUrl");
	 									 String id = item.getString("ID");
	 									 String name = item.getString("name");
	 									 String showStyle = item.getString("showStyle");
	 									 // For isCate "0" the four fields are required; any
	 									 // missing key throws, ends the loop and keeps only the
	 									 // items added before it.
	 									 if("0".equals(isCate)){
	 									 address = item.getString("address");
	 									 tel = item.getString("tel");
	 									 intro = item.getString("intro");
	 									 detail = item.getString("detail");
	 									 map.put("address", address);
	 									 map.put("tel", tel);
	 									 map.put("intro", intro);
	 									 map.put("detail", detail);
	 									 }
	 									// For "product" the same four fields are read again and
	 									// classNames is added; other classes need isTimeShow and
	 									// content.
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
		 			 						// date is optional: when absent, the exception is
		 			 						// swallowed and the map just lacks the key.
		 			 						try{String date = item.getString("date");
		 			   						map.put("date", date);
		 			   						}catch(Exception e){}
		 			   						map.put("isTimeShow", isTimeShow);
		 			   						map.put("content", content);
		 			   						map.put("classNames", className);
	 									}
	 									 }
	 									 // Overwritten on every item, so the last item's style
	 									 // picks the screen; for styles "1","3" the first item's
	 									 // would be ignored.
	 									 showSty = showStyle;
	 									 map.put("imageUrl", imageUrl);
	 									 map.put("showStyle", showStyle);
		   	                             map.put("name", name);
		   	                             map.put("id", id);
		   	                             mData.add(map);
		                         }
		                         return null;
		     		    		 }
		                     } catch (Exception e) {
		                         e.printStackTrace();
		                     }
							return null;	    	
		                }
		                // With isCate "0": style "1" opens ChanPinActivity, "3" opens
		                // BanarActivity for article or else ProductGalleryActivity, "2" opens
		                // ThumbnailActivity, and other styles open nothing. With isCate "1": "1"
		                // opens TextActivitySiJi, "3" opens BanarActivitySiJi, and anything else,
		                // null included, opens ThumbnailActivitySiJi. Any other isCate shows the
		                // toast.
		                protected void onPostExecute(Void result) {
		                		if("0".equals(isCate)){
								if("1".equals(showSty)){
								Intent mIntent=new Intent();
								Bundle mBundle = new Bundle();
								mBundle.putString("cateSon", cateSon);
								mBundle.putString("classNames", className);
								mBundle.putString("name",idname);
								// mData is an ArrayList, so the cast to Serializable holds; the
								// next screen gets the items just parsed.
								mBundle.putSerializable("datas",(Serializable) mData);
								mIntent.putExtras(mBundle);
								mIntent.setClass(ThumbnailActivitySanJi.this, ChanPinActivity.class);	
								startActivity(mIntent);
								}else if("3".equals(showSty)){
								if("article".equals(className)){
									Intent mIntent=new Intent();
									Bundle mBundle = new Bundle();
									mBundle.putString("cateSon", cateSon);
									mBundle.putString("classNames", className);
									mBundle.putString("name",idname);
									mBundle.putSerializable("datas",(Serializable) mData);
									mIntent.putExtras(mBundle);
									mIntent.setClass(ThumbnailActivitySanJi.this, BanarActivity.class);	
									startActivity(mIntent);
								}else{
								Intent mIntent=new Intent();
								Bundle mBundle = new Bundle();
								mBundle.putString("cateSon", cateSon);
								mBundle.putString("classNames", className);
								mBundle.putString("name",idname);
								mBundle.putSerializable("datas",(Serializable) mData);
								mIntent.putExtras(mBundle);
								mIntent.setClass(ThumbnailActivitySanJi.this, ProductGalleryActivity.class);	
								startActivity(mIntent);
								}
								}else if("2".equals(showSty)){
								Intent mIntent=new Intent();
								Bundle mBundle = new Bundle();
								mBundle.putString("cateSon", cateSon);
								mBundle.putString("classNames", className);
								mBundle.putString("name",idname);
								mBundle.putSerializable("datas",(Serializable) mData);
								mIntent.putExtras(mBundle);
								mIntent.setClass(ThumbnailActivitySanJi.this, ThumbnailActivity.class);	
								startActivity(mIntent);
									}
								}else if("1".equals(isCate)){
								if("1".equals(showSty)){
								Intent mIntent=new Intent();
								Bundle mBundle = new Bundle();
								mBundle.putString("cateSon", cateSon);
								mBundle.putString("classNames", className);
								mBundle.putString("name",idname);
								mBundle.putSerializable("datas",(Serializable) mData);
								mIntent.putExtras(mBundle);
								mIntent.setClass(ThumbnailActivitySanJi.this, TextActivitySiJi.class);	
								startActivity(mIntent);
								}else if("3".equals(showSty)){
									Intent mIntent=new Intent();
									Bundle mBundle = new Bundle();
									mBundle.putString("cateSon", cateSon);
									mBundle.putString("classNames", className);
									mBundle.putString("name",idname);
									mBundle.putSerializable("datas",(Serializable) mData);
									mIntent.putExtras(mBundle);
									mIntent.setClass(ThumbnailActivitySanJi.this, BanarActivitySiJi.class);	
									startActivity(mIntent);
								}else{
									Intent mIntent=new Intent();
								Bundle mBundle = new Bundle();
								mBundle.putString("cateSon", cateSon);
								mBundle.putString("classNames", className);
								mBundle.putString("name",idname);
								mBundle.putSerializable("datas",(Serializable) mData);
								mIntent.putExtras(mBundle);
								mIntent.setClass(ThumbnailActivitySanJi.this, ThumbnailActivitySiJi.class);	
								startActivity(mIntent);
								}
								}else{
								// Also reached when getIsCate failed, since isCate is then null.
								Toast.makeText(getApplicationContext(),"该分类下暂时没有数据",Toast.LENGTH_LONG).show();			
								}
	            				// Runs after every branch, so the dialog closes whether or not an
	            				// activity was started.
	            				dialog.dismiss();
		                }

		            }.execute(null,null);
			// The task has only been queued here, so the caller gets the list before this fetch
			// adds to it.
			return mData;
	}
	
	// Asks the server whether the chosen category has subcategories, then loads its data.
	private String getIsCate(final String cateSon, final String className, final String showStyle, final String idname) {
		
		new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                 // Cleared first so a failed request leaves null rather than the previous
                 // category's answer.
                 isCate = null;
                 try {
                	 // Asks only for the flag; a response without "isCate" throws and leaves it
                	 // null.
                	 StringBuilder buf = new StringBuilder(BaseApp.APP_SERVICE+"index.php?m=interface&a=getIsCate");		    	 
 		    			buf.append("&cateSon=" + URLEncoder.encode(cateSon, "UTF-8"));
 		    			buf.append("&className=" + URLEncoder.encode(className, "UTF-8"));
 		    		 URL url = new URL(buf.toString());
 		    		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
 		    		 conn.setConnectTimeout(10 * 1000);
 		    		 conn.setDoOutput(true); 
 		    		 conn.setDoInput(true); 
 		    		 conn.setRequestMethod("POST");
 		    		 conn.setUseCaches(false);
 		    		 
 		    		 if(conn.getResponseCode() == 200){
      		    		 InputStream inStream = conn.getInputStream();
                         byte[] data = StreamTool.readInputStream(inStream);
                         String json = new String(data);
                         JSONObject jsonobj = new JSONObject(json);
                         isCate = jsonobj.getString("isCate");                                    
 		    		 }
                	 
                 } catch (Exception e) {
                      e.printStackTrace();
                 }
				return null;
            }
            protected void onPostExecute(Void result) {
            	
            	// mData is set when declared, so this clears the previous category's items before
            	// getData appends the new ones.
            	if(mData.size()!=0||mData!=null){
            		mData.clear();
            	}
            	
		   	     // isCate is read here, after doInBackground finished, so this call sees the value
		   	     // just fetched; if the request failed it is null.
		   	     getData(idname,isCate);
		   	    
        }
            
        }.execute(null,null);
			// Returns isCate before the background request has set it, not the new answer.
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
