/*
 * Lists entries fetched from the server's profession endpoint and opens a web view for a tapped
 * entry. onCreate reads the title from the "name" extra. getData then shows a progress dialog and
 * starts a background POST. The JSON items it returns are added, on the UI thread, to the list the
 * adapter already holds. Each item is a map with tel, address, detailurl, id, imageUrl and name
 * keys, and a tap copies those values into a bundle for WebViewActivity.
 */
package com.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.adapter.BanarAdapter;
import com.android.assistant.BaseApp;
import com.android.download.NewsPicDownloader;
import com.android.util.StreamTool;
import com.android.xztechan.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OprationActivity extends Activity {
	
	/**
	 * Backing list for BanarAdapter; getData returns this same instance, and it is only appended
	 * to in onPostExecute.
	 */
	List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
	
	String errorCode;
	/**
	 * These fields are overwritten for each parsed item in the background, so after a fetch they
	 * hold the last item's values; taps read from the item maps instead.
	 */
	String tel,detailurl,address,name;
	ListView listView;
	List<HashMap<String, Object>> mDatas;
	BanarAdapter listAdapter;
	TextView hometitle;
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.banar_activity);
		Bundle extras = getIntent().getExtras(); 
		// Precondition: the starting Intent must carry extras, since getExtras() is dereferenced
		// without a check.
		name = extras.getString("name");
		// Hands back the same list object that onPostExecute fills later. The adapter made
		// in findView holds it, so notifyDataSetChanged can show the items.
		mDatas=getData();
		initView();
		// findView runs after getData has started the task. listAdapter is still set in time,
		// because onPostExecute, which calls notifyDataSetChanged, runs on the UI thread after
		// onCreate returns.
		findView(mDatas);
	}
	
	private void initView(){
		// 头部点击返回按钮
		ImageView backIme = (ImageView) findViewById(R.id.back_btn);
		backIme.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Runs the default back handling, then calls finish().
				OprationActivity.super.onBackPressed();
				OprationActivity.this.finish();
			}
		});

		hometitle = (TextView) findViewById(R.id.includtitle);
		
		hometitle.setTextSize(20);
		hometitle.setText(name);
		hometitle.setTextColor(getResources().getColor(R.color.brandNameTextColor));
		hometitle.setGravity(Gravity.CENTER);
		hometitle.setVisibility(View.VISIBLE);
	}
	
	private void findView(final List<HashMap<String, Object>> mDatas) {
		listView=(ListView)findViewById(R.id.ListView);
		listAdapter=new BanarAdapter(this, mDatas);
		listAdapter.getImageDownloader().setMode(NewsPicDownloader.Mode.CORRECT);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getData puts every key read here into each item, so these toString calls find
				// values for parsed entries. file is BaseApp.APP_SERVICE with the raw image value
				// appended, while image keeps the raw value; flag is always true from this screen.
				String url = mDatas.get(position).get("detailurl").toString();
				String name = mDatas.get(position).get("name").toString();
				String tel = mDatas.get(position).get("tel").toString();
				String address = mDatas.get(position).get("address").toString();
				String image = mDatas.get(position).get("imageUrl").toString();
				String files=BaseApp.APP_SERVICE+image;
				Intent mIntent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putString("url", url);
				mBundle.putString("image", image);
				mBundle.putString("file", files);
				mBundle.putBoolean("flag", true);
				mBundle.putString("name", name);
				mBundle.putString("tel", tel);
				mBundle.putString("address", address);
				mIntent.putExtras(mBundle);
				mIntent.setClass(getApplicationContext(), WebViewActivity.class);
				startActivity(mIntent);
			}
		});
	}
	
	private List<HashMap<String, Object>> getData() {
		// The dialog is shown before the task starts and dismissed in onPostExecute, which runs
		// even when the background work caught an exception.
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在为您准备数据......");
		dialog.show();
		// 后台解析到这里，回到UI线程后再交给列表
		final List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		// 异步刷新ListView
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				URL url;
				try {
					// The URL is BaseApp.APP_SERVICE followed by the profession query; the request
					// is a POST with a 10 second connect timeout and caching off.
					StringBuilder buf = new StringBuilder(String.valueOf(BaseApp.APP_SERVICE));
					buf.append("index.php?&m=interface&a=profession");
					url = new URL(buf.toString());
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(10000);
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setRequestMethod("POST");
					conn.setUseCaches(false);
					// Only a 200 response is parsed; any other code leaves items empty.
					// getJSONArray and getString throw on a missing key, and the catch below then
					// stops parsing, so items added before the failure are still shown.
					if (conn.getResponseCode() == 200) {
						InputStream inputStream = conn.getInputStream();
						byte[] data = StreamTool.readInputStream(inputStream);
						String json = new String(data);
						JSONObject jsonobj = new JSONObject(json);
						JSONArray array = jsonobj.getJSONArray("data");
						errorCode = jsonobj.getString("errorCode");
						for (int j = 0; j < array.length(); j++) {
							JSONObject item = array.getJSONObject(j);
							String imageUrl = item.getString("image");
							String idname = item.getString("name");
							String id = item.getString("ID");
							address = item.getString("address");
							tel= item.getString("tel");
							detailurl = item.getString("url");
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("tel", tel);
							map.put("address", address);
							map.put("detailurl", detailurl);
							map.put("id", id);
							map.put("imageUrl", imageUrl);
							map.put("name", idname);
							// The adapter's list is filled only in onPostExecute, on the UI thread.
							items.add(map);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// 运行在UI线程中，可以更新UI
				initView();
				mData.addAll(items);
				if (null != mData) {
					listAdapter.notifyDataSetChanged();
				}
				dialog.dismiss();
			}

		};
		task.execute(null, null);

		return mData;
	}
}
