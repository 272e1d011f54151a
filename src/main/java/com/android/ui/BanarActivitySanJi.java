/*
 * Shows a list of subcategories handed over by the launching screen; tapping a row asks the server
 * whether that subcategory has children, then fetches its items and opens a screen chosen from the
 * answers. Control runs from the row click into getIsCate, whose task stores isCate, then its
 * onPostExecute clears the shared mData list and calls getData. getData's task refills mData and
 * picks the next activity from isCate and showSty. The progress dialog opened in getIsCate stays
 * up until getData's task ends or the activity is destroyed.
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

/**
 *轮播图二级分类
 */
public class BanarActivitySanJi extends Activity {
	TextView hometitle;
	ListView listView;
	BanarAdapter listAdapter;
	/**
	 * Rows shown in the list, received from the caller; each needs "id", "name" and "showStyle"
	 * for the click handler in findView.
	 */
	List<HashMap<String, Object>> banar3Datas;
	private ProgressDialog dialog;
	/**
	 * Filled by getData's background task and passed on to the next screen; it is a different list
	 * from the one findView displays.
	 */
	List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
	/**
	 * cateSon, name and className start from the Intent, and each row click overwrites cateSon and
	 * name; isCate and showSty hold the server's answers.
	 */
	String name,className,cateSon,tel,intro,detail,isCate,address,showSty;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 系统调用
		super.onCreate(savedInstanceState);
		// 加载全局布局
		setContentView(R.layout.banar_activity);
		// 接收传过来的参数
		Bundle mBundle = getIntent().getExtras();
		// The caller must supply extras; without them getExtras returns null and these reads
		// throw.
		cateSon = mBundle.getString("cateSon");
		name = mBundle.getString("name");
		// The extra key is "classNames"; this value is sent as the "a" action in getData and as
		// "className" in getIsCate.
		className = mBundle.getString("classNames");
		banar3Datas = (List<HashMap<String, Object>>) mBundle.getSerializable("datas");
		initView();
		findView(banar3Datas);

	}

	private void initView() {
		ImageView backIme = (ImageView) findViewById(R.id.back_btn);
		backIme.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
				finish();

			}
		});
		hometitle = (TextView) findViewById(R.id.includtitle);
		hometitle.setTextSize(20);
		// The title is the name passed in by the caller, not the name of a tapped row.
		hometitle.setText(name);
		hometitle.setTextColor(getResources().getColor(R.color.brandNameTextColor));
		hometitle.setGravity(Gravity.CENTER);
		hometitle.setVisibility(TextView.VISIBLE);
	}

	/**
	 * The parameter shadows the mData field, so clicks read the displayed rows and not the list
	 * getData fills.
	 */
	private void findView(final List<HashMap<String ,Object>> mData) {
		listView = (ListView) this.findViewById(R.id.ListView);
		listAdapter = new BanarAdapter(this, mData);
		listAdapter.getImageDownloader().setMode(NewsPicDownloader.Mode.CORRECT);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				//点击item以后取到二级分类的id和name传给三级分类activity
				cateSon = mData.get(position).get("id").toString();
				name = mData.get(position).get("name").toString();
				String showStyles=mData.get(position).get("showStyle").toString();
				//判断是否有三级分类
				getIsCate(cateSon, className,showStyles,name);//有则去三级分类，没有则去二级分类详情
			}
		});
	}
								
	/******************************************************************
	 * 数据的获取
	 ******************************************************************/
	private List<HashMap<String, Object>> getData(final String idname,final String isCate2) {
		Log.i("trace", "onResume");
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Reset so that a failed request or an empty array leaves showSty null and matches
				// no "0"-branch screen.
				showSty = null;
				// 创建URL 封装所有的服务器端的路径&链接资源
				try {
					StringBuilder buf = new StringBuilder(BaseApp.APP_SERVICE+
							"index.php?m=interface");
					buf.append("&a="+URLEncoder.encode(className, "UTF-8"));
					Log.i("wwwwwww", cateSon);
					// With className "article" and cateSon "12", the URL ends in
					// "index.php?m=interface&a=article&cateSon=12"; a null cateSon makes this step
					// throw, and the catch below ends the task with an empty list.
					buf.append("&cateSon="+URLEncoder.encode(cateSon, "UTF-8"));
					URL url = new URL(buf.toString());
					// 根据URL 获取远程服务器上的资源
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					// Only the connect step has a 10-second limit; reading has no timeout. Any
					// response other than 200 leaves the list empty and showSty null, and the
					// thread continues quietly.
					conn.setConnectTimeout(10000);
					conn.setDoOutput(true);
					conn.setDoInput(true);
					// All parameters travel in the query string; no request body is written.
					conn.setRequestMethod("POST");
					conn.setUseCaches(false);
					if (conn.getResponseCode() == 200) {
						// 获取远程服务器上资源的是否成功了
						byte[] data = StreamTool.readInputStream(conn.getInputStream());
						// 根据InputStream
						// 获取服务端资源，获取到了一个String类型的json 串，将其封装成一个JSONObject 对象
						String json = new String(data);
						JSONObject jsonobj = new JSONObject(json);
						// A missing "data" key throws, is caught, and leaves mData empty.
						JSONArray array = jsonobj.getJSONArray("data");
						//把所有的二级分类循环封装到mData，在onPostExecute处理
						for (int j = 0; j < array.length(); j++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject item = array.getJSONObject(j);
							// getString throws on a missing key, so one incomplete row stops the
							// loop and keeps only the rows already added.
							String id = item.getString("ID");
							String name = item.getString("name");
							String imageUrl=item.getString("imageUrl");
							String showStyle=item.getString("showStyle");
							// Reads the isCate field set by getIsCate, not the isCate2 parameter;
							// detail fields are fetched only when the subcategory has no children.
							if ("0".equals(isCate)) {	//cateSon没有子分类，二级分类就去取详情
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
									// "date" is optional; when absent the map simply has no "date"
									// key.
									try{
										String date = item.getString("date");
										map.put("date", date);
									}catch (Exception e){
									}

									map.put("isTimeShow", isTimeShow);
									map.put("content", content);
									map.put("classNames", className);
								}
							}
							// Only the last row's showStyle survives, so onPostExecute picks the
							// next screen from the last item. An empty array leaves it null.
							showSty=showStyle;
							map.put("imageUrl", imageUrl);
							map.put("showStyle",showStyle);
							map.put("name", name);
							map.put("id", id);
							// Appended on the background thread; getIsCate cleared the list just
							// before this task started, so rows from an earlier tap are not
							// carried over.
							mData.add(map);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				// Targets when isCate is "0": showSty "1" goes to ChanPinActivity, "3" goes to
				// BanarActivity for "article" or ProductGalleryActivity otherwise, "2" goes to
				// ThumbnailActivity, and any other value opens nothing.
				if ("0".equals(isCate)) {		//去详情
					if ("1".equals(showSty)) {		//点击列表项以后判断显示样式是否是左列表和右图片
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						// 将数据压入Bundle 中
						mBundle.putString("cateSon", cateSon);
						mBundle.putString("classNames", className);
						mBundle.putString("name", idname);
						// The cast holds because mData is an ArrayList of HashMaps whose values
						// are Strings.
						mBundle.putSerializable("datas", (Serializable) mData);
						mIntent.putExtras(mBundle);
						mIntent.setClass(BanarActivitySanJi.this, ChanPinActivity.class);
						startActivity(mIntent);
					}else if("3".equals(showSty)){		//判断是否是瀑布流
						if("article".equals(className)){
							Intent mIntent = new Intent();
							Bundle mBundle = new Bundle();
							// 将数据压入Bundle 中
							mBundle.putString("cateSon", cateSon);
							mBundle.putString("classNames", className);
							mBundle.putString("name", idname);
							mBundle.putSerializable("datas", (Serializable) mData);
							mIntent.putExtras(mBundle);
							mIntent.setClass(BanarActivitySanJi.this, BanarActivity.class);
							startActivity(mIntent);
						}else{
							Intent mIntent = new Intent();
							Bundle mBundle = new Bundle();
							// 将数据压入Bundle 中
							mBundle.putString("cateSon", cateSon);
							mBundle.putString("classNames", className);
							mBundle.putString("name", idname);
							mBundle.putSerializable("datas", (Serializable) mData);
							mIntent.putExtras(mBundle);
							mIntent.setClass(BanarActivitySanJi.this, ProductGalleryActivity.class);
							startActivity(mIntent);
						}

					}else if("2".equals(showSty)){		//判断是否是略缩图
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						// 将数据压入Bundle 中
						mBundle.putString("cateSon", cateSon);
						mBundle.putString("classNames", className);
						mBundle.putString("name", idname);
						mBundle.putSerializable("datas", (Serializable) mData);
						mIntent.putExtras(mBundle);
						mIntent.setClass(BanarActivitySanJi.this, ThumbnailActivity.class);
						startActivity(mIntent);
					}
				}else if("1".equals(isCate)){	//去三级
					if("1".equals(showSty)){ //判断显示样式
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						// 将数据压入Bundle 中
						mBundle.putString("cateSon", cateSon);
						mBundle.putString("classNames", className);
						mBundle.putString("name", idname);
						mBundle.putSerializable("datas", (Serializable) mData);
						mIntent.putExtras(mBundle);
						mIntent.setClass(BanarActivitySanJi.this, TextActivitySiJi.class);
						startActivity(mIntent);
					}else if("3".equals(showSty)){
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						// 将数据压入Bundle 中
						mBundle.putString("cateSon", cateSon);
						mBundle.putString("classNames", className);
						mBundle.putString("name", idname);
						mBundle.putSerializable("datas", (Serializable) mData);
						mIntent.putExtras(mBundle);
						mIntent.setClass(BanarActivitySanJi.this, BanarActivitySiJi.class);
						startActivity(mIntent);
					}else{
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						// 将数据压入Bundle 中
						mBundle.putString("cateSon", cateSon);
						mBundle.putString("classNames", className);
						mBundle.putString("name", idname);
						mBundle.putSerializable("datas", (Serializable) mData);
						mIntent.putExtras(mBundle);
						mIntent.setClass(BanarActivitySanJi.this, ThumbnailActivitySiJi.class);
						startActivity(mIntent);
					}

				}else{
					// Reached when isCate is neither "0" nor "1", including null after a failed
					// getIsCate request.
					Toast.makeText(getApplicationContext(),
							"该分类下暂时没有数据", Toast.LENGTH_LONG).show();
				}
				// Depends on getIsCate having created the dialog before this task was started.
				dialog.dismiss();
			}

		}.execute(null, null);
		// Returns the list immediately while the task is still filling it.
		return mData;
	}

	/******************************************************************
	 * 判断此二级分类下是否有三级分类
	 ******************************************************************/
	private String getIsCate(final String cateSon,final String className,final String showStyle,final String idname){
		// The dialog spans both requests: created here and dismissed at the end of getData's task.
		dialog = new ProgressDialog(BanarActivitySanJi.this);
		dialog.setMessage("正在为您准备数据......");
		dialog.show();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Cleared so that a failed request leaves null, which getData's onPostExecute
				// answers with the toast.
				isCate = null;
				try {
					StringBuilder buf = new StringBuilder(BaseApp.APP_SERVICE+"index.php?m=interface&a=getIsCate");
					//名称转码
					buf.append("&cateSon="+URLEncoder.encode(cateSon, "UTF-8"));
					// With cateSon "12" and className "product", the query adds
					// "&cateSon=12&className=product" after "a=getIsCate".
					buf.append("&className="+URLEncoder.encode(className, "UTF-8"));
					URL url = new URL(buf.toString());
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(10000);
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setRequestMethod("POST");
					conn.setUseCaches(false);
					if(conn.getResponseCode()==200) {
						byte[] data = StreamTool.readInputStream(conn.getInputStream());
						String json = new String(data);
						JSONObject jsonobj = new JSONObject(json);
						// isCate is written on the background thread and read in getData's
						// onPostExecute; the second task only starts after this one's
						// onPostExecute, so the write happens first. On failure it stays null.
						isCate = jsonobj.getString("isCate");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}
	@Override
	protected void onPostExecute(Void result) {
		// Clearing before getData runs keeps results from an earlier tap out of the new list.
		if(mData.size() != 0 || mData != null){
			mData.clear();
		}
		// Passes the name field, last set by the row click, as the title for the next screen.
		getData(name, isCate);
	}
}.execute(null, null);
		// Returns the field's value at call time, not the server's answer: the request is still
		// running.
		return isCate;
	}

	@Override
	protected void onDestroy() {
		// 界面销毁时关闭进度框，免得窗口泄漏
		if (dialog != null) {
			// The dialog is created only on the first row click, so it can still be null here.
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
