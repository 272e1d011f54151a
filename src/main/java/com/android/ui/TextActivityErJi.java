/*
 * Shows a list of entries handed in through the intent's "datas" extra, so opening this screen
 * makes no network call. A tap first runs getIsCate, which shows a progress dialog and asks the
 * server whether the tapped entry has children. Its onPostExecute empties the field mData and
 * calls getData, which fetches the tapped entry's children into mData. getData then starts the
 * next screen with mData passed on as that screen's "datas". So mData works as a buffer for the
 * next level, while text2Data is what this screen displays. The dialog is created in getIsCate and
 * dismissed at the end of getData, so the two must run in that order.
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

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TextActivityErJi extends Activity {
	String cateSon, className, isCate, name, id, showSty, address, tel, intro,
			detail;
	ListView listView;
	TextAdapter listAdapter;
	/**
	 * Holds the children of the last tapped row, built by getData and passed on as "datas". The
	 * list this screen displays is text2Data, not this field.
	 */
	List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
	/**
	 * The rows displayed on this screen, taken from the launching intent.
	 */
	List<HashMap<String, Object>> text2Data;

	private ProgressDialog dialog;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_activity);
		Bundle mBundle = this.getIntent().getExtras();
		cateSon = mBundle.getString("cateSon"); // 接收数据
		className = mBundle.getString("classNames");
		name = mBundle.getString("name");
		id = mBundle.getString("id");
		// The unchecked cast relies on the sender having stored a List of HashMap rows under
		// "datas".
		text2Data = (List<HashMap<String, Object>>) mBundle
				.getSerializable("datas");
		// Unlike TextActivity, the views are wired here at once, because the rows already came
		// with the intent.
		initView();
		findView(text2Data);
	}

	private void initView() {
		// 返回按钮
		final ImageView backIme = (ImageView) findViewById(R.id.back_btn);
		backIme.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TextActivityErJi.super.onBackPressed();
				TextActivityErJi.this.finish();
			}
		});
		TextView hometitle = (TextView) this.findViewById(R.id.includtitle);
		hometitle.setTextSize(20f);
		hometitle.setText(name);
		hometitle.setTextColor(getResources().getColor(
				R.color.brandNameTextColor));
		hometitle.setGravity(Gravity.CENTER);
		hometitle.setVisibility(View.VISIBLE);

	}

	/**
	 * The parameter mData hides the field of the same name. The click handler therefore reads the
	 * displayed rows, not the fetch buffer that getData fills.
	 */
	private void findView(final List<HashMap<String, Object>> mData) {
		listView = (ListView) findViewById(R.id.ListView);
		listAdapter = new TextAdapter(this, mData);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows built by an earlier getData carry "id", "name" and "showStyle", so these
				// lookups find values.
				cateSon = mData.get(position).get("id").toString();
				name = mData.get(position).get("name").toString();
				String showStyles = mData.get(position).get("showStyle")
						.toString();
				// getIsCate works asynchronously and sets isCate itself when the answer arrives.
				getIsCate(cateSon, className, showStyles, name);
			}

		});

	}

	/**
	 * Runs once getIsCate has answered a tap: fetches the tapped child's items into the field
	 * mData, then opens a screen picked by isCate and the showStyle of the last item.
	 */
	private List<HashMap<String, Object>> getData(final String idname,
			final String isCate) {
		Log.i("gary", "onResume");
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// Reset for each fetch, so a failed or empty response leaves showSty null, which
				// falls into the isCate-specific default branches below.
				showSty = null;
				try {
					StringBuilder buf = new StringBuilder(BaseApp.APP_SERVICE
							+ "index.php?m=interface");
					// Uses the fields className and cateSon; the tap has just set cateSon.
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
					if (conn.getResponseCode() == 200) {

						byte[] data = StreamTool.readInputStream(conn
								.getInputStream());
						String json = new String(data);

						JSONObject jsonobj = new JSONObject(json);
						JSONArray array = jsonobj.getJSONArray("data");

						for (int j = 0; j < array.length(); j++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject item = array.getJSONObject(j);

							// Assigns the field name, not a local. idname was captured before the
							// task ran, so the title passed on stays the tapped row's name, while
							// the field ends up holding the last item's name.
							name = item.getString("name");
							String id = item.getString("ID");
							String showStyle = item.getString("showStyle");
							// "imageUrl" is required for every item. If it is missing, the
							// exception drops this item and all later ones.
							String imageUrl = item.getString("imageUrl");
							// Only leaf entries (isCate "0") get the extra detail keys. "product"
							// items need address, tel, intro and detail. Other classes need
							// isTimeShow and content, while date is optional because its empty
							// catch skips a missing date.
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
									String isTimeShow = item
											.getString("isTimeShow");
									String content = item.getString("content");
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
							// Only the last item's showStyle survives the loop, and it alone picks
							// the next screen. With no items, showSty stays null.
							showSty = showStyle;
							map.put("name", name);
							map.put("showStyle", showStyle);
							map.put("imageUrl", imageUrl);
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
				// Routes to the same screens as TextActivity.getIsCate, but chooses by showSty
				// rather than the tapped row's style, and adds mData as "datas". The cast works
				// because ArrayList and HashMap are Serializable and the values are Strings.
				if ("0".equals(isCate)) {
					if ("1".equals(showSty)) {
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putString("cateSon", cateSon); // 压入数据
						mBundle.putString("classNames", className);
						mBundle.putString("name", idname);
						mBundle.putSerializable("datas", (Serializable) mData);
						mIntent.putExtras(mBundle);
						mIntent.setClass(TextActivityErJi.this,
								ChanPinActivity.class);
						startActivity(mIntent);
					} else if ("3".equals(showSty)) {
						if ("article".equals(className)) {

							Intent mIntent = new Intent();
							Bundle mBundle = new Bundle();
							mBundle.putString("cateSon", cateSon); // 压入数据
							mBundle.putString("classNames", className);
							mBundle.putString("name", idname);
							mBundle.putSerializable("datas", (Serializable) mData);
							mIntent.putExtras(mBundle);
							mIntent.setClass(TextActivityErJi.this,
									BanarActivity.class);
							startActivity(mIntent);
						} else {
							Intent mIntent = new Intent();
							Bundle mBundle = new Bundle();
							mBundle.putString("cateSon", cateSon); // 压入数据
							mBundle.putString("classNames", className);
							mBundle.putString("name", idname);
							mBundle.putSerializable("datas", (Serializable) mData);
							mIntent.putExtras(mBundle);
							mIntent.setClass(TextActivityErJi.this,
									ProductGalleryActivity.class);
							startActivity(mIntent);
						}
					} else if ("2".equals(showSty)) {

						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putString("cateSon", cateSon); // 压入数据
						mBundle.putString("classNames", className);
						mBundle.putSerializable("datas", (Serializable) mData);
						mBundle.putString("name", idname);
						mIntent.putExtras(mBundle);
						mIntent.setClass(TextActivityErJi.this,
								ThumbnailActivity.class);
						startActivity(mIntent);
					}
				} else if ("1".equals(isCate)) {
					if ("1".equals(showSty)) {
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putString("cateSon", cateSon); // 压入数据
						mBundle.putString("classNames", className);
						mBundle.putSerializable("datas", (Serializable) mData);
						mBundle.putString("name", idname);
						mIntent.putExtras(mBundle);
						mIntent.setClass(TextActivityErJi.this,
								TextActivitySanJi.class);
						startActivity(mIntent);
					} else if ("3".equals(showSty)) {
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putString("cateSon", cateSon); // 压入数据
						mBundle.putString("classNames", className);
						mBundle.putSerializable("datas", (Serializable) mData);
						mBundle.putString("name", idname);
						mIntent.putExtras(mBundle);
						mIntent.setClass(TextActivityErJi.this,
								BanarActivitySanJi.class);
						startActivity(mIntent);
					} else {
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putString("cateSon", cateSon); // 压入数据
						mBundle.putString("classNames", className);
						mBundle.putSerializable("datas", (Serializable) mData);
						mBundle.putString("name", idname);
						mIntent.putExtras(mBundle);
						mIntent.setClass(TextActivityErJi.this,
								ThumbnailActivitySanJi.class);
						startActivity(mIntent);
					}
				} else {
					Toast.makeText(getApplicationContext(), "该分类下暂时没有数据",
							Toast.LENGTH_LONG).show();
				}
				// Closes the dialog that getIsCate opened for this tap.
				dialog.dismiss();
			}

		}.execute(null, null);

		return mData;
	}

	private String getIsCate(final String cateSon, final String className,
			final String showStyles, final String idname) {
		// Each tap creates a new dialog and replaces the field, so onDestroy reaches only the most
		// recent one.
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在为您准备数据......");
		dialog.show();
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				isCate = null;
				try {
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
						isCate = jsonobj.getString("isCate");

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return isCate;
			}

			@Override
			protected void onPostExecute(String result) {

				if (mData.size() != 0 || mData != null) {
					// Emptying the buffer keeps the previous tap's children out of the list built
					// for the next screen.
					mData.clear();
				}
				// Passes the field name, which the tap set to the tapped row's name, along with
				// this request's isCate answer.
				getData(name, isCate);
			}

		}.execute(null, null);

		// Returns the isCate field before the request finishes; the real answer is used only in
		// onPostExecute.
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
