/*
 * Shows a grid of menu entries fetched from the server and opens a screen for the entry the user
 * taps. onCreate starts getData, whose background task fills lstImageItem, the same list that
 * mData holds, and only then calls initView to build the grid. A tap hands the entry's fields to
 * checkIntent. checkIntent either starts an activity directly or, for product and article entries,
 * chains getIsCate and getNextData, two more background requests whose results pick the target
 * screen. The tapped entry's cateSon, id and idname are kept in fields that getNextData reads
 * later.
 */
package com.android.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.adapter.MenuGridAdapter;
import com.android.assistant.BaseApp;
import com.android.download.NewsPicDownloader;
import com.android.util.StreamTool;
import com.android.xztechan.R;
import com.tordero.netschool.activity.CompanyWebActivity;
import com.tordero.netschool.activity.FavoriteActivity;
import com.tordero.netschool.activity.FeedBackActivity;
import com.tordero.netschool.activity.MapGuideActivity;
import com.tordero.netschool.activity.NotificationActivity;
import com.tordero.netschool.activity.SubCompanyActivity;
import com.tordero.netschool.utils.HttpClientUtil;
import com.tordero.netschool.utils.PromptManager;

import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MenuActivity extends Activity {

	private final int CHECK_BANAR = 111;

	private final int CHECK_THUMBNAIL = 222;

	private final int CHECK_TEXT = 333;

	private final int SHOW_ALL = 11;

	private GridView mGridView;

	/**
	 * This is the same list object that getData returns and its task fills later, so the adapter
	 * sees the loaded items.
	 */
	List<HashMap<String, Object>> mData;

	/**
	 * Top-level menu entries, one map for each item of the response's menus array.
	 */
	List<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();

	/**
	 * Items of the chosen category. The list is cleared in checkIntent before each product or
	 * article lookup and is passed whole as the datas extra.
	 */
	List<HashMap<String, Object>> lstImageItems = new ArrayList<HashMap<String, Object>>();

	private MenuGridAdapter mMenuAdapter;

	private ProgressDialog dialog;

	JSONObject menus;

	/**
	 * These fields are set on each tap and read later by getNextData and its onPostExecute, so a
	 * second tap before those finish changes the values they use.
	 */
	String urls, id, cateSon, idname,
			address, tel, intro, detail, column;

	List<HashMap<String, Object>> mDatas;

	String isCate;

	String classNames;
	
	/**
	 * showStyle of the last item that getNextData loaded; it selects the target screen.
	 */
	String showSty;
	/**
	 * Time of the last back press that showed the exit prompt; 0 means there has been none yet.
	 */
	private long exitTime=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_activity);

		// getData returns at once with a list that is still empty; the grid is built when its task
		// finishes.
		mData = getData();
	}

	/**
	 * 加载菜单视图
	 */
	private void initView() {

		TextView title = (TextView) findViewById(R.id.includtitle);
		title.setText("\u83dc\u5355");
		ImageView mImageView = (ImageView) findViewById(R.id.back_btn);
		mGridView = (GridView) findViewById(R.id.gridview);
		
		// column comes from the menu response, so initView has to run after that response is
		// parsed. Any value but "3", including null, gives four columns.
		if ("3".equals(column)) {
			mGridView.setNumColumns(3);
		}else{
			mGridView.setNumColumns(4);
		}
		mMenuAdapter = new MenuGridAdapter(this, mData, column);
		mMenuAdapter.getImageDownloader().setMode(NewsPicDownloader.Mode.CORRECT);
		mGridView.setAdapter(mMenuAdapter);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Each value is read with toString, so every key listed here must be present in
				// the entry's map; getData puts all of them for every entry.
				cateSon = mData.get(position).get("cateSon").toString();
				classNames = mData.get(position).get("className").toString();
				String showStyles = mData.get(position).get("showStyle").toString();
				idname = mData.get(position).get("idname").toString();
				urls = mData.get(position).get("url1").toString();
				MenuActivity.this.id = mData.get(position).get("id").toString();
				
				checkIntent(cateSon, classNames, showStyles, urls,idname, MenuActivity.this.id);

			}

		});
	}

	/**
	 * 根据菜单类型跳转到对应页面
	 */
	private void checkIntent(String cateSon, String classNames,
			String showStyles, String url1, String idName, String id) {
		Intent mIntent;
		Bundle mBundle;
		// These are separate ifs, not else-ifs, but a className can equal only one of the strings,
		// so at most one branch runs; an unknown className does nothing.
		if ("business".equals(classNames)) {
			mIntent = new Intent();
			mBundle = new Bundle();
			mBundle.putString("name", idName);
			mIntent.putExtras(mBundle);
			mIntent.setClass(MenuActivity.this, OprationActivity.class);
			startActivity(mIntent);
		}
		if ("product".equals(classNames)) {
			// Both cateSon cases clear the list and start the same lookup. The value returned by
			// getIsCate is read as its task starts, so it is not the fetched isCate.
			if ("0".equals(cateSon)) {
				lstImageItems.clear();
				getIsCate(cateSon, classNames);
			} else {
				lstImageItems.clear();
				isCate = getIsCate(cateSon, classNames);
			}
		}
		if ("article".equals(classNames)) {
			if ("0".equals(cateSon)) {
				lstImageItems.clear();
				getIsCate(cateSon, classNames);
			} else {
				lstImageItems.clear();
				isCate = getIsCate(cateSon, classNames);
			}

		}
		if ("call".equals(classNames)) {
			mIntent = new Intent();
			mIntent.setClass(MenuActivity.this, ZhaoShangActivity.class);
			startActivity(mIntent);
		}
		if ("companies".equals(classNames)) {
			if ("4".equals(showStyles)) {// 地图
				mIntent = new Intent();
				mIntent.setClass(MenuActivity.this, MapGuideActivity.class);
				startActivity(mIntent);
			} else {
				mIntent = new Intent();
				mIntent.setClass(MenuActivity.this, SubCompanyActivity.class);
				startActivity(mIntent);
			}
		}
		if ("company".equals(classNames)) {
			mIntent = new Intent();
			mIntent.putExtra("titleName", idName);
			mIntent.setClass(MenuActivity.this, AboutActivity.class);
			startActivity(mIntent);
		}
		if ("notifications".equals(classNames)) {
			mIntent = new Intent();
			mIntent.setClass(MenuActivity.this, NotificationActivity.class);
			startActivity(mIntent);
		}
		if ("sms".equals(classNames)) {
			 gotoSmsShare();
		}
		if ("feedback".equals(classNames)) {
			mIntent = new Intent();
			mIntent.setClass(MenuActivity.this, FeedBackActivity.class);
			startActivity(mIntent);
		}
		if ("outToUrl".equals(classNames)) {
			mIntent = new Intent();
			// url1 is appended after a fixed http scheme, so it is expected to arrive without a
			// scheme.
			String path = "http://" + url1;
			mBundle = new Bundle();
			mBundle.putString("urls", path);
			mIntent.putExtras(mBundle);
			mIntent.setClass(MenuActivity.this, CompanyWebActivity.class);
			startActivity(mIntent);
		}
		if ("favorite".equals(classNames)) {
			mIntent = new Intent();
			mIntent.setClass(MenuActivity.this, FavoriteActivity.class);
			startActivity(mIntent);
		}
	}

	/**
	 * 查询分类的 isCate 值，完成后加载下一级数据
	 */
	private String getIsCate(final String cateSon, final String className) {
		// The fetched value reaches getNextData through onPostExecute, not through this method's
		// return value.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {

				// Cleared first so that a value from an earlier lookup cannot carry over when this
				// request fails.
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
					conn.setConnectTimeout(10000);
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setRequestMethod("POST");
					conn.setUseCaches(false);
					// Any status other than 200 leaves isCate null.
					if (conn.getResponseCode() == 200) {
						InputStream inStream = conn.getInputStream();
						byte[] data = StreamTool.readInputStream(inStream);
						// The body is decoded with the platform default charset.
						String json = new String(data);
						JSONObject jsonobj = new JSONObject(json);
						// A failed request leaves isCate null, so getNextData shows the no-data toast.
						isCate = jsonobj.getString("isCate");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return isCate;
			}

			@Override
			protected void onPostExecute(String result) {
				getNextData(className, isCate);
			}

		}.execute(null, null);
		return isCate;
	}

	/**
	 * 获取菜单数据
	 */
	private List<HashMap<String, Object>> getData() {
		// The dialog stays up until onPostExecute dismisses it, whether or not the load succeeded.
		dialog = new ProgressDialog(this);
		dialog.setMessage("\u6b63\u5728\u4e3a\u60a8\u51c6\u5907\u6570\u636e......");
		dialog.show();
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				try {
					StringBuilder buf = new StringBuilder(BaseApp.APP_SERVICE
							+ "index.php?m=interface&a=menu");
					URL url = new URL(buf.toString());
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(10000);
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setRequestMethod("POST");
					conn.setUseCaches(false);
					if (conn.getResponseCode() == 200) {
						InputStream inStream = conn.getInputStream();
						byte[] data = StreamTool.readInputStream(inStream);
						String json = new String(data);
						JSONObject jsonobj = new JSONObject(json);
						JSONArray array = jsonobj.getJSONArray("menus");
						
						column = jsonobj.getString("column");

						// A key missing from any item makes getString throw, which ends the loop;
						// entries added before that item stay in the list.
						for (int j = 0; j < array.length(); j++) {
							JSONObject item = array.getJSONObject(j);

							String imageUrl = item.getString("icon");
							String idname = item.getString("title");
							String id = item.getString("ID");

							String url1 = item.getString("url");
							String cateSon = item.getString("cateSon");
							String showStyle = item.getString("showStyle");
							String className = item.getString("className");
							HashMap<String, Object> map = new HashMap<String, Object>();
							if ("0".equals(isCate)) {
								if ("product".equals(className)) {
									address = item.getString("address");
									tel  = item.getString("tel");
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
									map.put("isTimeShow", isTimeShow);
									map.put("content", content);
									map.put("classNames", className);
								}
							}
							map.put("imageUrl", imageUrl);
							
							map.put("idname", idname);
							map.put("url1", url1);
							map.put("id", id);
							map.put("cateSon", cateSon);
							map.put("showStyle", showStyle);
							map.put("className", className);
							lstImageItem.add(map);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				// initView runs even after a failed load, which gives an empty grid.
				initView();
				if (lstImageItem != null) {
					mMenuAdapter.notifyDataSetChanged();
				}
				dialog.dismiss();
			}

		}.execute(null, null);
		// Returned before the task fills it; the caller holds the live list, which fills in the
		// background.
		return lstImageItem;

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 加载下一级数据，并按 isCate 和展示样式跳转
	 */
	private List<HashMap<String, Object>> getNextData(final String classNames,
			String isCate) {
		Log.i("dev", "onResume");
		// Overwrites the dialog field, so the dismiss below closes this dialog.
		dialog = new ProgressDialog(MenuActivity.this);
		dialog.setMessage("\u6b63\u5728\u4e3a\u60a8\u51c6\u5907\u6570\u636e......");
		dialog.show();
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				// Cleared so that showSty reflects only this request; when the result has no items
				// it stays null.
				showSty = null;
				try {
					StringBuilder buf = new StringBuilder(BaseApp.APP_SERVICE
							+ "index.php?m=interface");

					// classNames becomes the a= action, while cateSon and id come from the fields
					// saved on the tap, not from parameters.
					buf.append("&a="
							+ URLEncoder.encode(classNames, "UTF-8"));
					buf.append("&cateSon="
							+ URLEncoder.encode(cateSon, "UTF-8"));
					buf.append("&menuId="
							+ URLEncoder.encode(id, "UTF-8"));
					URL url = new URL(buf.toString());
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(10000);
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setRequestMethod("POST");
					conn.setUseCaches(false);
					if (conn.getResponseCode() == 200) {
						InputStream inStream = conn.getInputStream();
						byte[] data = StreamTool.readInputStream(inStream);
						String json = new String(data);
						JSONObject jsonobj = new JSONObject(json);
						JSONArray array = jsonobj.getJSONArray("data");

						for (int j = 0; j < array.length(); j++) {
							JSONObject item = array.getJSONObject(j);

							String id = item.getString("ID");
							String name = item.getString("name");
							String imageUrl = item.getString("imageUrl");
							String showStyle = item.getString("showStyle");
							HashMap<String, Object> map = new HashMap<String, Object>();

							// Here isCate is the method parameter, which shadows the field of the
							// same name.
							if ("0".equals(isCate)) {
								if ("product".equals(classNames)) {
									address = item.getString("address");
									tel  = item.getString("tel");
									intro = item.getString("intro");
									detail = item.getString("detail");
									map.put("address", address);
									map.put("tel", tel);
									map.put("intro", intro);
									map.put("detail", detail);
								} else {
									String isTimeShow = item
											.getString("isTimeShow");
									String content = item.getString("content");
									// date 字段可能不存在
									try{
										String date = item.getString("date");
										map.put("date", date);
									}catch(Exception e){
										
									}
									map.put("isTimeShow", isTimeShow);
									map.put("content", content);
								}
							}
							// Each item overwrites showSty, so the last item decides the screen.
							// For example, items with styles 2 and then 1, with isCate 0, open
							// ChanPinActivity.
							showSty = showStyle;
							map.put("imageUrl", imageUrl);
							map.put("showStyle", showStyle);
							map.put("name", name);
							map.put("id", id);
							map.put("classNames", classNames);

							lstImageItems.add(map);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				Intent mIntent;
				Bundle mBundle;
				// With isCate 0, a showSty other than 1, 2 or 3, or a null showSty from an empty
				// result, starts nothing and only dismisses the dialog. With isCate 1, anything
				// but 1 or 3 goes to ThumbnailActivityErJi. Any other isCate, including null,
				// shows the toast.
				if ("0".equals(isCate)) {
					if ("1".equals(showSty)) {
						mIntent = new Intent();
						mBundle = new Bundle();
						mBundle.putString("cateSon", cateSon);
						mBundle.putString("classNames", classNames);
						mBundle.putString("name", idname);
						// The cast works because the list is an ArrayList of HashMaps, both
						// Serializable, whose values are Strings.
						mBundle.putSerializable("datas",
								(Serializable) lstImageItems);
						mIntent.putExtras(mBundle);
						mIntent.setClass(MenuActivity.this,
								ChanPinActivity.class);
						startActivity(mIntent);
					} else if ("3".equals(showSty)) {
						if("article".equals(classNames)){
							mIntent = new Intent();
							mBundle = new Bundle();
							mBundle.putString("cateSon", cateSon);
							mBundle.putString("classNames", classNames);
							mBundle.putString("name", idname);
							mBundle
							.putSerializable("datas", (Serializable) lstImageItems);
							mIntent.putExtras(mBundle);
							mIntent.setClass(MenuActivity.this, BanarActivity.class);
							startActivity(mIntent);
						}else{
							mIntent = new Intent();
							mBundle = new Bundle();
							mBundle.putString("cateSon", cateSon);
							mBundle.putString("classNames", classNames);
							mBundle.putString("name", idname);
							mBundle
							.putSerializable("datas", (Serializable) lstImageItems);
							mIntent.putExtras(mBundle);
							mIntent.setClass(MenuActivity.this, ProductGalleryActivity.class);
							startActivity(mIntent);
						}
						
					} else if ("2".equals(showSty)) {
							mIntent = new Intent();
							mBundle = new Bundle();
							mBundle.putString("cateSon", cateSon);
							mBundle.putString("classNames", classNames);
							mBundle.putString("name", idname);
							mBundle
									.putSerializable("datas", (Serializable) lstImageItems);
							mIntent.putExtras(mBundle);
							mIntent.setClass(MenuActivity.this, ThumbnailActivity.class);
							
							startActivity(mIntent);
					} 
				} else if ("1".equals(isCate)) {
					if ("1".equals(showSty)) {
						mIntent = new Intent();
						mBundle = new Bundle();
						mBundle.putString("cateSon", cateSon);
						mBundle.putString("classNames", classNames);
						mBundle.putString("name", idname);
						mBundle
								.putSerializable("datas", (Serializable) lstImageItems);
						mIntent.putExtras(mBundle);
						mIntent.setClass(MenuActivity.this, TextActivityErJi.class);
						startActivity(mIntent);
					} else if ("3".equals(showSty)) {
						mIntent = new Intent();
						mBundle = new Bundle();
						mBundle.putString("cateSon", cateSon);
						mBundle.putString("classNames", classNames);
						mBundle.putString("name", idname);
						mBundle
								.putSerializable("datas", (Serializable) lstImageItems);
						mIntent.putExtras(mBundle);
						mIntent.setClass(MenuActivity.this, BanarActivityErJi.class);
						startActivity(mIntent);
					} else {
						mIntent = new Intent();
						mBundle = new Bundle();
						mBundle.putString("cateSon", cateSon);
						mBundle.putString("classNames", classNames);
						mBundle
								.putSerializable("datas", (Serializable) lstImageItems);
						mBundle.putString("name", idname);
						mIntent.putExtras(mBundle);
						mIntent.setClass(MenuActivity.this,
								ThumbnailActivityErJi.class);
						startActivity(mIntent);
					} 
				} else {
					Toast.makeText(getApplicationContext(), "\u8be5\u5206\u7c7b\u4e0b\u6682\u65f6\u6ca1\u6709\u6570\u636e", Toast.LENGTH_LONG)
							.show();
				}
				dialog.dismiss();
			}

		}.execute(null, null);
		// The caller ignores this value; the loaded items travel in the intent instead.
		return mData;
	}

	/**
	 * 短信分享
	 */
	private void gotoSmsShare() {
		// Fetches share text from the server and opens the SMS composer with it. The progress
		// dialog is closed before the result is checked.
		new AsyncTask<String, Void, String>() {

			protected void onPreExecute() {
				PromptManager.showProgressDialog(MenuActivity.this);
			};

			protected String doInBackground(String... params) {
				String m = params[0];
				String result = HttpClientUtil.httpClientGet(m, null);
				// A null or empty string, or a body that is not a JSON object (such as an error
				// page), gives null here, and the check that follows turns that into the busy toast.
				com.alibaba.fastjson.JSONObject jobj = com.alibaba.fastjson.JSONObject.isValidObject(result)
						? com.alibaba.fastjson.JSONObject.parseObject(result) : null;
				if (jobj == null) {
					return null;
				}
				String content = jobj.getString("content");
				return content;
			}

			protected void onPostExecute(String result) {
				PromptManager.closeProgressDialog();
				if (StringUtils.isEmpty(result)) {
					Toast.makeText(getApplicationContext(), "\u7cfb\u7edf\u7e41\u5fd9,\u8bf7\u7a0d\u540e\u518d\u8bd5!", Toast.LENGTH_SHORT)
							.show();
				} else {
					// smsto: with no number opens a composer with no recipient, and the fetched
					// text is pre-filled through sms_body.
					Uri smsToUri = Uri.parse("smsto:");
					Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
					intent.putExtra("sms_body", result);
					startActivity(intent);
				}
			}
		}.execute("m=Interface&a=sms");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {

			// 两秒内连按两次返回键退出
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(),
						"\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {

				// This goes to the home screen and then ends the whole process with System.exit,
				// not just this activity.
				finish();
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startMain);
				finish();
				System.exit(0);

			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
