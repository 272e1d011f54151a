/*
 * Shows a server-fetched list of child entries for the category named in the launching intent,
 * then routes a tapped row to another screen. onCreate reads the extras and calls getData, which
 * shows a progress dialog and fetches rows into mData on a background thread. The task's
 * onPostExecute then calls initView, which calls findView to bind the adapter, so the views are
 * only wired after the fetch finishes. A tap overwrites the fields cateSon and name and calls
 * getIsCate. getIsCate asks the server whether the tapped entry has children, then starts the
 * matching screen.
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

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TextActivity extends Activity {
	String cateSon, className, isCate, name, id;
	ListView listView;
	TextAdapter listAdapter;
	/**
	 * Shared between the worker thread, which fills it, and the adapter, which reads it after
	 * onPostExecute. The adapter wraps this same list object.
	 */
	List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_activity);
		Bundle mBundle = this.getIntent().getExtras();
		cateSon = mBundle.getString("cateSon"); // 接收数据
		className = mBundle.getString("classNames");
		name = mBundle.getString("name");
		id = mBundle.getString("id");
		// getData returns the list object at once, while it is still empty. The title, back button
		// and list listener are not set until the fetch completes.
		mData = getData();
	}

	/**
	 * Runs on the main thread from getData's onPostExecute, once per load.
	 */
	private void initView() {
		// 返回按钮
		final ImageView backIme = (ImageView) findViewById(R.id.back_btn);
		backIme.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Calls the base class back handling directly, skipping any override in this
				// class, then finishes the activity.
				TextActivity.super.onBackPressed();
				TextActivity.this.finish();
			}
		});

		TextView hometitle = (TextView) this.findViewById(R.id.includtitle);
		hometitle.setTextSize(20f);
		hometitle.setText(name);
		hometitle.setTextColor(getResources().getColor(
				R.color.brandNameTextColor));
		hometitle.setGravity(Gravity.CENTER);
		hometitle.setVisibility(View.VISIBLE);
		findView();
	}

	private void findView() {
		listView = (ListView) findViewById(R.id.ListView);
		// The adapter holds mData itself rather than a snapshot, so rows added later appear after
		// notifyDataSetChanged.
		listAdapter = new TextAdapter(this, mData);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getData puts "id", "name" and "showStyle" into every row, so these lookups find
				// values. The fields now hold the last tapped row.
				cateSon = mData.get(position).get("id").toString();
				name = mData.get(position).get("name").toString();
				String showStyles = mData.get(position).get("showStyle")
						.toString();
				getIsCate(cateSon, className, showStyles, name);

			}
		});
	}

	private List<HashMap<String, Object>> getData() {
		Log.i("gary", "onResume");
		// The dialog is created here, before the task starts, and onPostExecute dismisses it.
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在为您准备数据......");
		dialog.show();
		// This AsyncTask is not tied to the activity lifecycle. If the activity is destroyed
		// first, onPostExecute still runs initView; onDestroy has already closed the dialog.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// The URL is APP_SERVICE +
					// "index.php?m=interface&a=<className>&cateSon=<cateSon>", with both values
					// UTF-8 encoded. For example, className "article" and cateSon "5" give
					// "...&a=article&cateSon=5". The parameters travel in the query string; no
					// body is written.
					StringBuilder buf = new StringBuilder(BaseApp.APP_SERVICE
							+ "index.php?m=interface");
					buf.append("&a="
							+ URLEncoder.encode(className, "UTF-8"));
					buf.append("&cateSon="
							+ URLEncoder.encode(cateSon, "UTF-8"));
					URL url = new URL(buf.toString());
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(10000); // 设置超时时间
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setRequestMethod("POST"); // 设置获取信息方式
					conn.setUseCaches(false); // 设置不使用缓存 不要忘记该行代码设置
					// Only a 200 response is parsed. Any other code leaves mData unchanged, which
					// leads to the empty-list toast if nothing was loaded.
					if (conn.getResponseCode() == 200) {

						byte[] data = StreamTool.readInputStream(conn
								.getInputStream());
						// Decodes the bytes with the platform default charset.
						String json = new String(data);
						JSONObject jsonobj = new JSONObject(json);
						JSONArray array = jsonobj.getJSONArray("data");

						// Each element needs string keys "name", "ID" and "showStyle". getString
						// throws on a missing key, which jumps to the catch block: rows parsed
						// before the bad element stay in mData and the rest are dropped.
						for (int j = 0; j < array.length(); j++) {
							JSONObject item = array.getJSONObject(j);

							String name = item.getString("name");
							String id = item.getString("ID");
							String showStyle = item.getString("showStyle");
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("name", name);
							map.put("showStyle", showStyle);
							map.put("id", id);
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
				// initView must come first, because it creates listAdapter, which
				// notifyDataSetChanged uses below.
				initView();
				if (mData.size() != 0) {
					listAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getApplicationContext(), "该分类下没有子分类",
							Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}

		}.execute(null, null);

		return mData;
	}

	/**
	 * Returns the isCate field as it stands when the task is queued, not this request's answer,
	 * which arrives later in onPostExecute.
	 */
	private String getIsCate(final String cateSon, final String className,
			final String showStyles, final String idname) {

		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				isCate = null;
				try {
					// The URL takes the form
					// "...index.php?m=interface&a=getIsCate&cateSon=<id>&className=<className>".
					StringBuilder buf = new StringBuilder(BaseApp.APP_SERVICE
							+ "index.php?m=interface&a=getIsCate");
					buf.append("&cateSon="
							+ URLEncoder.encode(cateSon, "UTF-8"));
					buf.append("&className="
							+ URLEncoder.encode(className, "UTF-8"));
					URL url = new URL(buf.toString());
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(10000); // 设置超时时间
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setRequestMethod("POST"); // 设置获取信息方式
					conn.setUseCaches(false); // 设置不使用缓存 不要忘记该行代码设置
					if (conn.getResponseCode() == 200) {

						byte[] data = StreamTool.readInputStream(conn
								.getInputStream());
						String json = new String(data);
						JSONObject jsonobj = new JSONObject(json);
						// isCate is a field, not a local, reset above. If this request fails, it
						// stays null and the no-data toast below shows.
						isCate = jsonobj.getString("isCate");

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return isCate;
			}

			@Override
			protected void onPostExecute(String result) {

				// The branch reads the isCate field, which holds the same value as result. With
				// isCate "0": showStyle "1" opens ChanPinActivity, "3" opens BanarActivity for
				// "article" or ProductGalleryActivity otherwise, "2" opens ThumbnailActivity, and
				// any other style opens nothing. With isCate "1": "1" opens TextActivitySanJi, "3"
				// opens BanarActivitySanJi, and anything else opens ThumbnailActivitySanJi. Each
				// intent carries cateSon, classNames and name.
				if ("0".equals(isCate)) {

					if ("1".equals(showStyles)) {
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putString("cateSon", cateSon); // 压入数据
						mBundle.putString("classNames", className);
						mBundle.putString("name", idname);
						mIntent.putExtras(mBundle);
						mIntent.setClass(TextActivity.this,
								ChanPinActivity.class);
						startActivity(mIntent);
					} else if ("3".equals(showStyles)) {
						if ("article".equals(className)) {
							Intent mIntent = new Intent();
							Bundle mBundle = new Bundle();
							mBundle.putString("cateSon", cateSon); // 压入数据
							mBundle.putString("classNames", className);
							mBundle.putString("name", idname);
							mIntent.putExtras(mBundle);
							mIntent.setClass(TextActivity.this,
									BanarActivity.class);
							startActivity(mIntent);
						} else {
							Intent mIntent = new Intent();
							Bundle mBundle = new Bundle();
							mBundle.putString("cateSon", cateSon); // 压入数据
							mBundle.putString("classNames", className);
							mBundle.putString("name", idname);
							mIntent.putExtras(mBundle);
							mIntent.setClass(TextActivity.this,
									ProductGalleryActivity.class);
							startActivity(mIntent);
						}
					} else if ("2".equals(showStyles)) {
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putString("cateSon", cateSon); // 压入数据
						mBundle.putString("classNames", className);
						mBundle.putString("name", idname);
						mIntent.putExtras(mBundle);
						mIntent.setClass(TextActivity.this,
								ThumbnailActivity.class);
						startActivity(mIntent);
					}
				} else if ("1".equals(isCate)) {
					if ("1".equals(showStyles)) {
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putString("cateSon", cateSon); // 压入数据
						mBundle.putString("classNames", className);
						mBundle.putString("name", idname);
						mIntent.putExtras(mBundle);
						mIntent.setClass(TextActivity.this,
								TextActivitySanJi.class);
						startActivity(mIntent);
					} else if ("3".equals(showStyles)) {
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putString("cateSon", cateSon); // 压入数据
						mBundle.putString("classNames", className);
						mBundle.putString("name", idname);
						mIntent.putExtras(mBundle);
						mIntent.setClass(TextActivity.this,
								BanarActivitySanJi.class);
						startActivity(mIntent);
					} else {
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putString("cateSon", cateSon); // 压入数据
						mBundle.putString("classNames", className);
						mBundle.putString("name", idname);
						mIntent.putExtras(mBundle);
						mIntent.setClass(TextActivity.this,
								ThumbnailActivitySanJi.class);
						startActivity(mIntent);
					}
				} else {
					Toast.makeText(getApplicationContext(), "该分类下暂时没有数据",
							Toast.LENGTH_LONG).show();
				}

			}

		}.execute(null, null);

		return isCate;
	}

	@Override
	protected void onDestroy() {
		// 界面销毁时关闭进度框，免得窗口泄漏
		dialog.dismiss();
		super.onDestroy();
	}

}
