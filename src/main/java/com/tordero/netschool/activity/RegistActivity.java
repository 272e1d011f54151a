/*
 * Registers a new account from a phone number, a password typed twice and a picture code. Clicks
 * go through one onClick switch. The register button builds a UserInfo and hands it to regist,
 * which runs the local checks in a fixed order and only then starts an AsyncTask that calls
 * RegistEngin off the main thread. The task field is shared with onDestroy so that a running
 * submit can be cancelled. On success the account number is saved to the "config" preferences; on
 * failure resetData clears the secret fields and draws a new code.
 */
package com.tordero.netschool.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.xztechan.R;
import com.tordero.netschool.GloableParams;
import com.tordero.netschool.bean.UserInfo;
import com.tordero.netschool.engin.RegistEngin;
import com.tordero.netschool.factory.BaseFactory;
import com.tordero.netschool.utils.CheckNumImgUtil;
import com.tordero.netschool.utils.PromptManager;
import com.tordero.netschool.utils.RegexCheckUtil;

import org.apache.commons.lang3.StringUtils;

public class RegistActivity extends BaseActivity implements OnClickListener{
	private Button jbt_goback;
	private Button jbt_head_right;
	private EditText jet_regist_usercount;
	private EditText jet_regist_password;
	private EditText jet_regist_repassword;
	private EditText jet_regist_checknum;
	private ImageView jiv_regist_checknum_img;
	private Button jbt_regist;
	/**
	 * Held so onDestroy can cancel it; only the most recent submit is kept here.
	 */
	private AsyncTask<String, Void, Integer> task;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		init();
	}
	
	private void init() {
		jbt_goback = (Button) findViewById(R.id.jbt_goback);
		TextView jtv_title_name = (TextView) findViewById(R.id.jtv_title_name);
		jtv_title_name.setText("注册");
		jbt_head_right = (Button) findViewById(R.id.jbt_head_right);
		jbt_head_right.setBackgroundResource(R.drawable.denglu);
		jbt_head_right.setText("登录");
		jbt_head_right.setVisibility(View.VISIBLE);
		
		jet_regist_usercount = (EditText) findViewById(R.id.jet_regist_usercount);
		jet_regist_password = (EditText) findViewById(R.id.jet_regist_password);
		jet_regist_repassword = (EditText) findViewById(R.id.jet_regist_repassword);
		jet_regist_checknum = (EditText) findViewById(R.id.jet_regist_checknum);
		jiv_regist_checknum_img = (ImageView) findViewById(R.id.jiv_regist_checknum_img);
		// A code image is drawn at startup so the user has a code to type before the first submit.
		jiv_regist_checknum_img.setImageBitmap(CheckNumImgUtil.getCheckNumImg());
		jbt_regist = (Button) findViewById(R.id.jbt_regist);
		setViewOnClickListener();
	}
	
	private void setViewOnClickListener() {
		jbt_goback.setOnClickListener(this);
		jbt_head_right.setOnClickListener(this);
		jiv_regist_checknum_img.setOnClickListener(this);
		jbt_regist.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jiv_regist_checknum_img:
			jiv_regist_checknum_img.setImageBitmap(CheckNumImgUtil.getCheckNumImg());
			// The typed code is cleared with every new image, since the old answer no longer
			// matches.
			jet_regist_checknum.setText("");
			break;
		case R.id.jbt_regist:
			String userCount = jet_regist_usercount.getText().toString();
			String password = jet_regist_password.getText().toString();
			final UserInfo userInfo = new UserInfo(userCount, password);
			regist(userInfo);
			break;
		case R.id.jbt_goback:
			RegistActivity.this.onBackPressed();
			break;
		case R.id.jbt_head_right:
			Intent intent = new Intent();
			intent.setClassName(getApplicationContext(), "com.tordero.netschool.activity.LoginActivity");
			startActivity(intent);
			// finish removes this screen, so going back from login does not return to
			// registration.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order, and the first failure shows its message and stops: empty fields,
	 * account not a mobile number, password rule, empty code, wrong code, then mismatched
	 * passwords. For example, a valid number with a wrong code and mismatched passwords reports
	 * only the code. Only the last two failures call resetData, so format errors keep what was
	 * typed.
	 */
	private void regist(final UserInfo userInfo) {
		String repassword = jet_regist_repassword.getText().toString();
		String checkNum = jet_regist_checknum.getText().toString();
		if(StringUtils.isEmpty(userInfo.getUserCount()) || StringUtils.isEmpty(userInfo.getPassword()) || StringUtils.isEmpty(repassword)){
			Toast.makeText(getApplicationContext(), "请完整填写注册资料!", Toast.LENGTH_SHORT).show();
		}else if(!RegexCheckUtil.isMobileNum(userInfo.getUserCount())){
			Toast.makeText(getApplicationContext(), "用户名必须为手机号码!", Toast.LENGTH_SHORT).show();
		}else if(!RegexCheckUtil.checkPassword(userInfo.getPassword())){
			Toast.makeText(getApplicationContext(), "密码长度最少为6位!", Toast.LENGTH_SHORT).show();
		}else if(StringUtils.isEmpty(checkNum)){
			Toast.makeText(getApplicationContext(), "请输入验证码!", Toast.LENGTH_SHORT).show();
		}else if(!checkNum.equals(GloableParams.checkNum)){
			Toast.makeText(getApplicationContext(), "验证码输入不正确!", Toast.LENGTH_SHORT).show();
			resetData();
		}else if(!userInfo.getPassword().equals(repassword)){
			Toast.makeText(getApplicationContext(), "两次密码输入不一致!", Toast.LENGTH_SHORT).show();
			resetData();
		}else{
			// Each passing submit creates a new task and overwrites the field. The progress dialog
			// opened in onPreExecute is closed in onPostExecute or in onCancelled.
			task = new AsyncTask<String, Void, Integer>(){
				@Override
				protected void onPreExecute() {
					PromptManager.showProgressDialog(RegistActivity.this, "正在提交数据,请稍后...");
				}
				
				@Override
				protected Integer doInBackground(String... params) {
					RegistEngin registEngin = BaseFactory.getInstance(RegistEngin.class);
					// params[0] is the query string passed to execute below; it is handed to the
					// engine together with the user data.
					int result = registEngin.regist(userInfo,params[0]);
					return result;
				}
				
				@Override
				protected void onCancelled() {
					PromptManager.closeProgressDialog();
				}
				
				@Override
				protected void onPostExecute(Integer result) {
					PromptManager.closeProgressDialog();
					// Result codes: 0 means registered, 2 means the number already exists, and any
					// other value is treated as a server error.
					if(result == 0){
						// The account number is stored under "userCount" in the private "config"
						// preferences; the password is not written here.
						SharedPreferences sp = getSharedPreferences("config",MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("userCount", userInfo.getUserCount());
						editor.commit();
						PromptManager.showAlertDialog(RegistActivity.this, "账号注册成功,并已自动登录");
					}else if(result == 2){
						Toast.makeText(getApplicationContext(), "该号码已经注册!", Toast.LENGTH_SHORT).show();
						resetData();
					}else{
						Toast.makeText(getApplicationContext(), "服务器忙,请稍后再试!", Toast.LENGTH_SHORT).show();
						resetData();
					}
				}
			};
			// The string becomes params[0] in doInBackground.
			task.execute("m=Interface&a=register");
		}
	}

	/**
	 * Clears both password fields and the code and shows a new code image, but leaves the account
	 * number so the user can retry.
	 */
	private void resetData() {
		jet_regist_password.setText("");
		jet_regist_repassword.setText("");
		jet_regist_checknum.setText("");
		jiv_regist_checknum_img.setImageBitmap(CheckNumImgUtil.getCheckNumImg());
	}
	
	@Override
	protected void onDestroy() {
		// Stops a pending submit when the screen is destroyed, so onPostExecute does not
		// touch a destroyed activity.
		if(task != null && task.getStatus() == AsyncTask.Status.RUNNING){
			task.cancel(true);
		}
		super.onDestroy();
	}
}
