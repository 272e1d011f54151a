/*
 * Login screen: it checks the account, the password and a locally drawn check-code image, then
 * logs in through LoginEngin on a background task. onCreate reads an optional "classname" extra
 * that names the screen to open after login. It also loads the account history from
 * historyCount.properties, whose keys are consecutive indexes "0", "1", and so on, each mapping to
 * an account name. A drop-down popup lists that history newest first and lets the user pick or
 * delete entries, rewriting the file after each change. A successful login saves the account under
 * "userCount" in the "config" preferences, and onClick checks that value to refuse a second login
 * of the same account.
 */
package com.tordero.netschool.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.xztechan.R;
import com.tordero.netschool.GloableParams;
import com.tordero.netschool.bean.UserInfo;
import com.tordero.netschool.engin.LoginEngin;
import com.tordero.netschool.factory.BaseFactory;
import com.tordero.netschool.utils.CheckNumImgUtil;
import com.tordero.netschool.utils.PromptManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

public class LoginActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private Button jbt_goback;
	private Button jbt_login;
	private Button jbt_head_right;
	private ImageView jiv_checknum_img;
	private ImageButton spinner;
	private EditText jet_usercount;
	private EditText jet_password;
	private EditText jet_checknum;
	/**
	 * Account history keyed by index. It is null when the file could not be created or read.
	 */
	private Properties properties;
	/**
	 * A class name from the "classname" extra. When it is empty or missing, a successful login
	 * opens HomeActivity.
	 */
	private String intentActivity;
	private AsyncTask<String, Void, Integer> asyncTask;
	private PopupWindow pop;
	private SpinnerListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		intentActivity = getIntent().getStringExtra("classname");
		properties = loadProperties();
		init();
	}

	private void init() {
		jbt_goback = (Button) findViewById(R.id.jbt_goback);
		((TextView) findViewById(R.id.jtv_title_name)).setText("登录");
		jbt_head_right = (Button) findViewById(R.id.jbt_head_right);
		jbt_head_right.setBackgroundResource(R.drawable.denglu);
		jbt_head_right.setText("注册");
		jbt_head_right.setVisibility(View.VISIBLE);
		jet_usercount = (EditText) findViewById(R.id.jet_usercount);
		spinner = (ImageButton) findViewById(R.id.spinner);
		jet_password = (EditText) findViewById(R.id.jet_password);
		jet_checknum = (EditText) findViewById(R.id.jet_checknum);
		jiv_checknum_img = (ImageView) findViewById(R.id.jiv_checknum_img);
		// A fresh image is drawn here, on every tap of the image, and on every failed attempt
		// through resetData.
		jiv_checknum_img
				.setImageBitmap(CheckNumImgUtil.getCheckNumImg());
		jbt_login = (Button) findViewById(R.id.jbt_login);
		setViewOnClickListener();
	}

	private void setViewOnClickListener() {
		jbt_goback.setOnClickListener(this);
		jbt_head_right.setOnClickListener(this);
		jiv_checknum_img.setOnClickListener(this);
		jbt_login.setOnClickListener(this);
		spinner.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.spinner:
			showHistoryCount();
			break;
		case R.id.jiv_checknum_img:
			jiv_checknum_img
					.setImageBitmap(CheckNumImgUtil.getCheckNumImg());
			jet_checknum.setText("");
			break;
		case R.id.jbt_login:
			// Refuses the attempt only when the typed account exactly matches the one already
			// saved as logged in; any other account proceeds.
			SharedPreferences settings = getSharedPreferences("config", MODE_PRIVATE);
			String loadedCount = settings.getString("userCount", null);
			String userCount = jet_usercount.getText().toString();
			if (loadedCount != null && loadedCount.equals(userCount)) {
				PromptManager.showErrorDialog(this, "账号" + loadedCount + "已经登录");
				return;
			}
			String password = jet_password.getText().toString();
			UserInfo userInfo = new UserInfo(userCount, password);
			login(userInfo);
			break;
		case R.id.jbt_goback:
			onBackPressed();
			break;
		case R.id.jbt_head_right:
			// Opening registration also finishes this screen, so going back from registration does
			// not return here.
			Intent intent = new Intent();
			intent.setClassName(getApplicationContext(),
					"com.tordero.netschool.activity.RegistActivity");
			startActivity(intent);
			finish();
			break;
		}
	}

	private void showHistoryCount() {
		ListView listView = new ListView(getApplicationContext());
		adapter = new SpinnerListAdapter();
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setVerticalScrollBarEnabled(false);
		// The popup is as wide as the account field. It is focusable, and the background drawable
		// set below lets it dismiss on outside touches and the back key.
		pop = new PopupWindow(listView, jet_usercount.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new ColorDrawable(0));
		// The offset of -5 lifts the popup 5 pixels so that it overlaps the bottom edge of the
		// field.
		pop.showAsDropDown(jet_usercount, 0, -5);
	}

	/**
	 * Rewrites the whole file from the current map each time. Errors are only logged, so the
	 * in-memory history and the file can drift apart.
	 */
	private void saveProperties(Properties properties) {
		File file = new File(getApplicationContext().getFilesDir().getPath()
				+ "/historyCount.properties");
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(file);
			properties.store(out, null);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Properties loadProperties() {
		Properties properties = new Properties();
		File file = new File(getApplicationContext().getFilesDir().getPath()
				+ "/historyCount.properties");
		try {
			// Creating an empty file on first run lets the load succeed with zero entries instead
			// of failing.
			if (!file.exists()) {
				file.createNewFile();
			}
			FileInputStream in = new FileInputStream(file);
			properties.load(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			properties = null;
		}
		return properties;
	}

	/**
	 * Checks run in this order: account and password filled in, check code filled in, check code
	 * equal to GloableParams.checkNum. Only a wrong code resets the fields, and the network task
	 * starts only when all three pass.
	 */
	private void login(final UserInfo userInfo) {
		String checkNum = jet_checknum.getText().toString();
		if (StringUtils.isEmpty(userInfo.getUserCount())
				|| StringUtils.isEmpty(userInfo.getPassword())) {
			Toast.makeText(getApplicationContext(), "请输入用户名或密码!", Toast.LENGTH_SHORT)
					.show();
		} else if (StringUtils.isEmpty(checkNum)) {
			Toast.makeText(getApplicationContext(), "请输入验证码!", Toast.LENGTH_SHORT)
					.show();
		} else if (!checkNum.equals(GloableParams.checkNum)) {
			Toast.makeText(getApplicationContext(), "验证码不正确,请重新输入!",
					Toast.LENGTH_SHORT).show();
			resetData();
		} else {
			asyncTask = new AsyncTask<String, Void, Integer>() {
				protected void onPreExecute() {
					PromptManager.showProgressDialog(LoginActivity.this,
							"正在登陆,请稍后...");
				}

				@Override
				protected Integer doInBackground(String... params) {
					LoginEngin loginEngin = BaseFactory
							.getInstance(LoginEngin.class);
					// The engine returns 0 for success and 1 for a wrong account or password. Any
					// other value just closes the dialog with no message.
					int result = loginEngin.login(userInfo, params[0]);
					return result;
				}

				// Called instead of onPostExecute when onDestroy cancels the task, so the progress
				// dialog still closes.
				protected void onCancelled() {
					PromptManager.closeProgressDialog();
				}

				protected void onPostExecute(Integer result) {
					PromptManager.closeProgressDialog();
					if (result == 0) {
						SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("userCount", userInfo.getUserCount());
						editor.commit();
						// A new account is stored under the current size as its key. For example,
						// with keys "0" and "1" present it goes to "2", which keeps the keys
						// contiguous for the adapter.
						if (!properties.containsValue(userInfo.getUserCount())) {
							properties.setProperty(properties.size() + "",
									userInfo.getUserCount());
							saveProperties(properties);
						}
						Toast.makeText(getApplicationContext(), "登陆成功!",
								Toast.LENGTH_SHORT).show();
						// Without a target the app goes to HomeActivity; a target screen is either
						// returned to or started.
						if (StringUtils.isEmpty(intentActivity)) {
							Intent intent = new Intent();
							intent.setClassName(getApplicationContext(),
									"com.android.ui.HomeActivity");
							startActivity(intent);
						} else {
							// When the caller was FavoriteActivity or a detail screen, finishing is
							// enough to return to it. Any other named target is started explicitly.
							if ("com.tordero.netschool.activity.FavoriteActivity"
									.equals(intentActivity) || intentActivity.endsWith("DetailActivity")) {
								finish();
							} else {
								Intent intent = new Intent();
								intent.setClassName(getApplicationContext(),
										intentActivity);
								startActivity(intent);
								finish();
							}
						}
					} else if (result == 1) {
						Toast.makeText(getApplicationContext(),
								"用户名或密码错误!", Toast.LENGTH_SHORT).show();
						resetData();
					}
				}
			};
			asyncTask.execute("m=Interface&a=login");
		}
	}

	private void resetData() {
		jiv_checknum_img.setImageBitmap(CheckNumImgUtil.getCheckNumImg());
		jet_password.setText("");
		jet_checknum.setText("");
	}

	@Override
	protected void onDestroy() {
		if (asyncTask != null
				&& asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			asyncTask.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Reads properties directly, so the row count equals the number of history entries.
	 */
	private class SpinnerListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return properties.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns entries by stored key, so position 0 is the oldest, while getView shows the
			// newest first.
			return properties.getProperty(position + "");
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			convertView = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.spinner_item, parent, false);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			// The position is reversed so the newest entry comes first. With 3 entries, position 0
			// shows key "2" and position 2 shows key "0".
			tv_name.setText(properties.getProperty((properties.size() - position
					- 1) + ""));
			ImageButton delete = (ImageButton) convertView
					.findViewById(R.id.delete);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					jet_usercount
							.setText(properties
									.getProperty((properties.size() - position - 1)
											+ ""));
					// Picking an account clears the password and check code and draws a new image.
					resetData();
					pop.dismiss();
				}
			});
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Worked example with 3 entries: deleting the row at position 2 (key "0")
					// copies "1" into "0" and "2" into "1", then removes "2". Deleting position 0
					// (key "2") skips the loop and just removes "2".
					int size = properties.size();
					// 删除后将后面的记录前移,保持键连续
					for (int i = size - position - 1; i < size - 1; i++) {
						properties.setProperty(i + "", properties.getProperty((i + 1) + ""));
					}
					properties.remove((size - 1) + "");
					saveProperties(properties);
					// Refreshes the open popup in place. It stays shown, now with one row fewer.
					adapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
}
