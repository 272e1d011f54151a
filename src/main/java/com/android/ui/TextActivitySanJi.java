/*
 * Shows a list of categories handed in by the previous screen and, on a tap, drills into the
 * chosen one through two chained server requests. onCreate reads the incoming extras and fills the
 * list. A tap stores the item's id and name in the cateSon and name fields and calls getIsCate,
 * which shows a progress dialog and fetches the isCate flag in the background. Its onPostExecute
 * clears the shared mData list and calls getData, which fetches the category's items into mData
 * and records showSty. getData's onPostExecute then picks the next activity from isCate and
 * showSty, hands mData to it and dismisses the dialog.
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

public class TextActivitySanJi extends Activity {
	/**
	 * Created and shown by getIsCate and dismissed at the end of getData's onPostExecute, so one
	 * dialog covers both requests; onDestroy also dismisses it.
	 */
	private ProgressDialog dialog;
	/**
	 * List from the datas extra; the list view shows it and the tapped item is read from it.
	 */
	List<HashMap<String, Object>> text3Data;
	/**
	 * Items fetched by getData; getIsCate clears it before each fetch, and every screen opened
	 * from here receives it as the datas extra.
	 */
	List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
	TextAdapter listAdapter;
	ListView listView;
	/**
	 * cateSon, className and name describe the current request and go into the next screen's
	 * extras; isCate and showSty are written on background threads and read in onPostExecute;
	 * detail, intro, tel and address hold values from the last product item parsed.
	 */
	String className,name,detail,intro,tel,address,cateSon,isCate,showSty;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_activity);
		// Expects non-null extras with the keys cateSon, classNames, name and datas; the datas
		// value is cast unchecked to a list of string-keyed maps.
		Bundle mBundle = getIntent().getExtras();
		cateSon = mBundle.getString("cateSon");
		className = mBundle.getString("classNames");
		name = mBundle.getString("name");
		text3Data = (List<HashMap<String, Object>>)mBundle.getSerializable("datas"); 
		initView();
		// Passes text3Data, not the mData field, so the visible list is the one received from the
		// previous screen.
		findView(text3Data);
	}	

	private void initView(){
        // title bar
		ImageView backIme=(ImageView) findViewById(R.id.back_btn);
		backIme.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				TextActivitySanJi.super.onBackPressed();
				TextActivitySanJi.this.finish();
			}
		});
		TextView hometitle=(TextView) findViewById(R.id.includtitle);
		hometitle.setTextSize(20);
		hometitle.setText(name);
		hometitle.setTextColor(getResources().getColor(R.color.brandNameTextColor));
		hometitle.setGravity(Gravity.CENTER);
		hometitle.setVisibility(View.VISIBLE);
		}
		/**
		 * The parameter mData shadows the field of the same name, so inside this method it is the
		 * text3Data list, while getData fills the field.
		 */
		private void findView(final List<HashMap<String, Object>> mData) {
			listView = (ListView) findViewById(R.id.ListView);
			listAdapter = new TextAdapter(this, mData);
			listView.setAdapter(listAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Each map must hold id, name and showStyle, or toString on the missing value
					// throws. Writing the fields makes cateSon the value getData sends and name
					// the title passed to the next screen.
					cateSon = mData.get(position).get("id").toString();
					name = mData.get(position).get("name").toString();
					String showStyles = mData.get(position).get("showStyle").toString();
					// This starts a chain: getIsCate asks the server for isCate, and its
					// onPostExecute calls getData, which opens the next screen.
					getIsCate(cateSon, className, showStyles, TextActivitySanJi.this.name);					
				}
			});
		}
		/**
		 * Builds the request from the className and cateSon fields, not from its arguments; idname
		 * only becomes the next screen's name extra, and isCate chooses both the fields parsed and
		 * the routing. It returns mData at once, while the task fills it later.
		 */
		private List<HashMap<String, Object>> getData(final String idname,final String isCate){
			Log.i("gary", "onResume");
			new AsyncTask<Void, Void, Void>() {
				@Override
		        protected Void doInBackground(Void... params) {
		            showSty = null;
		            try {
		            	// Example: with className product and cateSon 12 the URL is APP_SERVICE
		            	// followed by index.php?m=interface&a=product&cateSon=12.
		            	StringBuilder buf = new StringBuilder(String.valueOf(BaseApp.APP_SERVICE));
		            	buf.append("index.php?m=interface");
		            	buf.append("&a="+URLEncoder.encode(className,"UTF-8"));
		            	buf.append("&cateSon="+URLEncoder.encode(cateSon,"UTF-8"));
		            	URL  url = new URL(buf.toString());
		            	HttpURLConnection  conn = (HttpURLConnection) url.openConnection();
		            	conn.setConnectTimeout(10 *1000);
		            	// Parameters travel in the query string; no request body is written.
		            	conn.setDoOutput(true);
		            	conn.setDoInput(true);
		            	conn.setRequestMethod("POST");
		            	conn.setUseCaches(false);
		            	// Any status other than 200 leaves mData empty and showSty null.
		            	if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
		            		InputStream is =  conn.getInputStream();
		            		byte[] data = StreamTool.readInputStream(is);
		            		String json = new String(data);
		            		String isTimeShow ,content,date;
		            		JSONObject jsonobj = new JSONObject(json);
							JSONArray array = jsonobj.getJSONArray("data");
								// A missing name, imageUrl, ID or showStyle key throws out of the
								// loop; items added before it stay in mData and showSty keeps the
								// value from the last item completed.
								for (int j = 0; j < array.length(); j++) {
									JSONObject item = array.getJSONObject(j);
									String name = item.getString("name");
									String imageUrl = item.getString("imageUrl");
									String id = item.getString("ID");
									String showStyle = item.getString("showStyle");
									HashMap<String, Object> map = new HashMap<String, Object>();
									// Extra fields are read only when isCate is 0: product items
									// need address, tel, intro and detail, others need isTimeShow
									// and content, with date optional because its absence is
									// caught and skipped.
									if("0".equals(isCate)){
										if("product".equals(className)){
											address = item.getString("address");
											tel=item.getString("tel");
											intro = item.getString("intro");
											detail = item.getString("detail");
											map.put("address", address);
											map.put("tel", tel);
											map.put("intro", intro);
											map.put("detail", detail);
											map.put("classNames", className);
										}else{
											isTimeShow = item.getString("isTimeShow");
											content = item.getString("content");
											try {
												date = item.getString("date");
												map.put("date", date);
											} catch (Exception e) {}
											map.put("isTimeShow", isTimeShow);
											map.put("content", content);
											map.put("classNames", className);
										}
								}
								// After the loop, showSty holds the showStyle of the last item
								// only. onPostExecute uses it to choose the next activity. An
								// empty data array leaves it null.
								showSty = showStyle;
								// These four keys are stored for every item whatever isCate is; id
								// comes from the server's ID field.
								map.put("name", name);
								map.put("showStyle", showStyle);
								map.put("imageUrl", imageUrl);
								map.put("id", id);
								mData.add(map);
							}
		            	}
		            }catch(Exception e){
		            	e.printStackTrace();
		            }
		            return null;
		        }
				
				@Override
				protected void onPostExecute(Void nulls) {
					// For isCate 0, showSty 1 opens ChanPinActivity, 3 opens BanarActivity for
					// article and ProductGalleryActivity otherwise, 2 opens ThumbnailActivity, and
					// any other value, including null, opens nothing. Every branch passes the same
					// cateSon, classNames, name and datas extras.
					if("0".equals(isCate)){
						if("1".equals(showSty)){
							Intent mIntent = new Intent();
							Bundle mBundle = new Bundle();
							mBundle.putString("cateSon", cateSon);
							mBundle.putString("classNames", className);
							mBundle.putString("name", idname);
							mBundle.putSerializable("datas", (Serializable) mData);
							mIntent.putExtras(mBundle);
							mIntent.setClass(TextActivitySanJi.this, ChanPinActivity.class);
							startActivity(mIntent);
						}else if("3".equals(showSty)){
							if("article".equals(className)){
								Intent mIntent = new Intent();
								Bundle mBundle = new Bundle();
								mBundle.putString("cateSon", cateSon);
								mBundle.putString("classNames", className);
								mBundle.putString("name", idname);
								mBundle.putSerializable("datas", (Serializable) mData);
								mIntent.putExtras(mBundle);
								mIntent.setClass(TextActivitySanJi.this, BanarActivity.class);
								startActivity(mIntent);
							}else{
								Intent mIntent = new Intent();
								Bundle mBundle = new Bundle();
								mBundle.putString("cateSon", cateSon);
								mBundle.putString("classNames", className);
								mBundle.putSerializable("datas", (Serializable) mData);
								mBundle.putString("name", idname);
								mIntent.putExtras(mBundle);
								mIntent.setClass(TextActivitySanJi.this, ProductGalleryActivity.class);
								startActivity(mIntent);
							}
						}else if("2".equals(showSty)){
							Intent mIntent = new Intent();
							Bundle mBundle = new Bundle();
							mBundle.putString("cateSon", cateSon);
							mBundle.putString("classNames", className);
							mBundle.putSerializable("datas", (Serializable) mData);
							mBundle.putString("name", idname);
							mIntent.putExtras(mBundle);
							mIntent.setClass(TextActivitySanJi.this, ThumbnailActivity.class);
							startActivity(mIntent);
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
							mIntent.setClass(TextActivitySanJi.this, TextActivitySiJi.class);
							startActivity(mIntent);
						}else if("3".equals(showSty)){	
							Intent mIntent = new Intent();
							Bundle mBundle = new Bundle();
							mBundle.putString("cateSon", cateSon);
							mBundle.putString("classNames", className);
							mBundle.putSerializable("datas", (Serializable) mData);
							mBundle.putString("name", idname);
							mIntent.putExtras(mBundle);
							mIntent.setClass(TextActivitySanJi.this, BanarActivitySiJi.class);
							startActivity(mIntent);
						}else{
							Intent mIntent = new Intent();
							Bundle mBundle = new Bundle();
							mBundle.putString("cateSon", cateSon);
							mBundle.putString("classNames", className);
							mBundle.putString("name", idname);
							mBundle.putSerializable("datas", (Serializable) mData);
							mIntent.putExtras(mBundle);
							mIntent.setClass(TextActivitySanJi.this, ThumbnailActivitySiJi.class);
							startActivity(mIntent);
						}
					}else{
						// Any other isCate, including null after a failed request, shows the
						// "no data" toast.
						Toast.makeText(getApplicationContext(), "该分类下暂时没有数据", Toast.LENGTH_LONG).show();
					}
				// Runs after every branch, closing the dialog that getIsCate showed before the
				// first request.
				dialog.dismiss();
			}
            }.execute(null, null);
			return mData;
		}
		/**
		 * Shows the progress dialog before starting the task so it stays up across both requests.
		 * It returns the isCate field as it stands when called; the fetched value arrives later
		 * through onPostExecute.
		 */
		private String getIsCate(final String cateSon,final String className,final String showStyles,final String idname){
			dialog = new ProgressDialog(this);
			dialog.setMessage("正在为您准备数据......");
			dialog.show();
			new AsyncTask<Void, Void, String>() {
				@Override
                protected String doInBackground(Void... params) {
                    isCate = null;
                    try {
                    	// Example: cateSon 12 and className product give APP_SERVICE followed by
                    	// index.php?m=interface&a=getIsCate&cateSon=12&className=product.
                    	StringBuilder buf = new StringBuilder(BaseApp.APP_SERVICE + "index.php?m=interface&a=getIsCate");
                    	buf.append("&cateSon="+URLEncoder.encode(cateSon,"UTF-8"));
                    	buf.append("&className="+URLEncoder.encode(className,"UTF-8"));
                    	URL  url = new URL(buf.toString());
                    	HttpURLConnection  conn = (HttpURLConnection) url.openConnection();
                    	conn.setConnectTimeout(10 *1000);
                    	conn.setDoOutput(true);
                    	conn.setDoInput(true);
                    	conn.setRequestMethod("POST");
                    	conn.setUseCaches(false);
                    	if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                    		InputStream is =  conn.getInputStream();
                    		byte[] data = StreamTool.readInputStream(is);
                    		String json = new String(data);
                    		JSONObject jsonobj = new JSONObject(json);
                    		// If the request fails or the response is not 200, isCate stays null.
                    		isCate = jsonobj.getString("isCate");
                    		}
                    	}catch(Exception e){
                    		e.printStackTrace();
                    		}
                    return isCate;
                	}
				@Override
				protected void onPostExecute(String nulls) {
					if (mData.size() != 0 || mData != null) {
						// Empties the shared list so getData's results replace the previous tap's
						// items rather than being appended to them.
						mData.clear();
						}
					// Passes the name and isCate fields, not this method's parameters; name was
					// set by the tap before getIsCate ran.
					getData(name, isCate);
					}
                }.execute(null, null);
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
