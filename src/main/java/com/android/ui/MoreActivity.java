/*
 * Builds a "More" screen that shows the company phone number and the app version, and routes taps
 * to other screens, a phone call, an update check or a refresh. onCreate reads the cached phone
 * from the "config" preferences. Only when that value is empty does it fetch company info before
 * the layout is built. A successful fetch fills the phone TextView and rewrites the cache. Every
 * tappable view shares the activity's single onClick, which switches on view id. The update check
 * posts to a version endpoint and, when the server's version string differs from the installed
 * one, opens a dialog that can start a download service.
 */
package com.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.xztechan.R;
import com.tordero.netschool.activity.BaseActivity;
import com.tordero.netschool.bean.CompanyInfo;
import com.tordero.netschool.bean.VersionInfo;
import com.tordero.netschool.utils.ActivityUtil;
import com.tordero.netschool.utils.CallPhoneUtil;
import com.tordero.netschool.utils.HttpClientUtil;
import com.tordero.netschool.utils.MyToast;
import com.tordero.netschool.utils.PromptManager;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
	
    private Button jbt_head_right;

    private RelativeLayout jrl_loginAndRegist;

    private RelativeLayout jrl_companyInfo;

    private LinearLayout jll_callus;

    private LinearLayout jll_getNewVresion;

    private LinearLayout jll_aboutUs;

    private LinearLayout jll_aboutJDDL;

    /**
     * Phone number read from the "config" preferences under "company_phone"; it is null when
     * nothing has been cached yet, and a successful fetch updates only the TextView and the cache,
     * not this field.
     */
    private String connectionNum;

    /**
     * Shows the phone number; onClick dials whatever text it holds, so cached and freshly fetched
     * numbers both go through it.
     */
    private TextView jtv_connnectionNum;

    private TextView jtv_versionNum;
    private long exitTime = 0; // 退出标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs before initView even though the fetch callback writes to
        // jtv_connnectionNum. That is possible because onPostExecute is delivered on the UI thread
        // only after onCreate returns, and by then initView has set the field.
        initData();
        initView();
    }

    private void initData() {
    	SharedPreferences sp=getSharedPreferences("config", Context.MODE_PRIVATE);
    	connectionNum =sp.getString("company_phone", null);
        // A cached number skips the network entirely; a null or empty value triggers the
        // company-info request.
        if(StringUtils.isEmpty(connectionNum)){
        	getServerData();
        }
    }
    
    private void getServerData(){
    	new AsyncTask<String, Void, String>(){

			@Override
			protected void onPreExecute() {
				PromptManager.showProgressDialog(MoreActivity.this);
			};
			@Override
			protected String doInBackground(String... params) {
				// params[0] is the query string handed to execute; a null or empty result is
				// handled in onPostExecute.
				String result = HttpClientUtil.httpClientGet(params[0], null);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				PromptManager.closeProgressDialog();
				// A literal "null" body is treated like no body. requireTime allows one automatic
				// retry: at 0 it is raised to 1 and initData reruns, which refetches only if the
				// cache is still empty. A second failure shows a busy toast, opens the main tab
				// screen and closes this one.
				if(StringUtils.isEmpty(result)||"null".equals(result)){
					if(requireTime<1){
						requireTime++;
						initData();
                    }else{
                        Toast.makeText(getApplicationContext(), "服务器繁忙", Toast.LENGTH_SHORT).show();
                    	ActivityUtil.startActivity(MoreActivity.this,"com.android.assistant.MainTabActivity");
                    	finish();
                    }
					return;
				}
				// On success the tel value is shown and saved under "company_phone", so later
				// launches skip the request; commit writes synchronously on the UI thread.
				CompanyInfo coreCompanyInfo=JSON.parseObject(result, CompanyInfo.class);
				jtv_connnectionNum.setText(coreCompanyInfo.getTel());
				SharedPreferences sp=getSharedPreferences("config", Context.MODE_PRIVATE);
		    	SharedPreferences.Editor editor =sp.edit();
		    	editor.putString("company_phone", coreCompanyInfo.getTel());
		    	editor.commit();
			}
    		
    	}.execute("m=Interface&a=company");
    }

    private void initView() {
        setContentView(R.layout.activity_moreinfo);
        Button jbt_goback = (Button) findViewById(R.id.jbt_goback);
        // The shared title bar is reused: the back button is hidden, the title set to "更多", and
        // the right button becomes a refresh control that is wired to getServerData through
        // onClick.
        jbt_goback.setVisibility(View.GONE);
        TextView jtv_title_name = (TextView) findViewById(R.id.jtv_title_name);
        jtv_title_name.setText("更多");
        jbt_head_right = (Button) findViewById(R.id.jbt_head_right);
        jbt_head_right.setBackgroundResource(R.drawable.refresh);
        jbt_head_right.setVisibility(View.VISIBLE);
        jrl_companyInfo = (RelativeLayout) findViewById(R.id.jrl_companyInfo);

        jll_callus = (LinearLayout) findViewById(R.id.jll_callus);
        jll_getNewVresion = (LinearLayout) findViewById(R.id.jll_getNewVresion);

        jrl_loginAndRegist = (RelativeLayout) findViewById(R.id.jrl_loginAndRegist);
        jll_aboutUs = (LinearLayout) findViewById(R.id.jll_aboutUs);
        jll_aboutUs.setVisibility(View.GONE);
        jll_aboutJDDL = (LinearLayout) findViewById(R.id.jll_aboutJDDL);
        jtv_connnectionNum = (TextView) findViewById(R.id.jtv_connnectionNum);
        // Shows the cached number, or empty text if none is cached; a pending fetch fills it in
        // later.
        jtv_connnectionNum.setText(connectionNum);

        jtv_versionNum = (TextView) findViewById(R.id.jtv_versionNum);
        // getVersion can return null, which string concatenation renders as "vnull".
        jtv_versionNum.setText("v"+getVersion());

        setViewOnclicListener();
    }

    private void setViewOnclicListener() {
        jbt_head_right.setOnClickListener(this);
        jrl_companyInfo.setOnClickListener(this);
        jll_callus.setOnClickListener(this);
        jll_getNewVresion.setOnClickListener(this);
        jll_aboutJDDL.setOnClickListener(this);
        jrl_loginAndRegist.setOnClickListener(this);
    }
    
    /**
     * Reads the versionName of this app's own package from PackageManager; returns null if the
     * lookup throws NameNotFoundException.
     */
    private String getVersion(){
    	PackageManager pm = this.getPackageManager();
    	String versionName = null;
  	  try {
    	   PackageInfo packageInfo= pm.getPackageInfo(this.getPackageName(), 0);
    	   versionName=packageInfo.versionName;
    	  } catch (PackageManager.NameNotFoundException e) {
    	   e.printStackTrace();
    	  }
    	  return versionName;
    }

    //显示更新 dialog
    private void showUpdateDialog(final VersionInfo versionInfo) {
    	// The cancel listener and the "下次再说" button do nothing, so both just close the dialog.
    	// "立即更新" starts DownloadService by class name with the VersionInfo put as an extra, which
    	// requires VersionInfo to be Serializable or Parcelable for putExtra to accept it.
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
		
			@Override
			public void onCancel(DialogInterface dialog) {
				
			}
		});
		builder.setTitle("版本更新提醒");
		builder.setMessage("检测到更新版本发布,是否立即更新到新版本  v"+versionInfo.getVersion());
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.putExtra("versionInfo", versionInfo);
                intent.setClassName(getApplicationContext(), "com.tordero.netschool.service.DownloadService");
                startService(intent);
            }
        });

        builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
	}

    @Override
    public void onClick(View v) {
        // One Intent is built per click; only the three navigation branches give it a class name
        // and start it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.jrl_companyInfo:
                intent.setClassName(getApplicationContext(), "com.android.ui.AboutActivity");
                intent.putExtra("titleName","企业信息");
                startActivity(intent);
                break;
            case R.id.jrl_loginAndRegist:
                intent.setClassName(getApplicationContext(), "com.tordero.netschool.activity.LoginActivity");
                startActivity(intent);
                break;
            case R.id.jll_callus:
                // Dials the text currently displayed, so before any number is cached or fetched an
                // empty number is passed.
                CallPhoneUtil.callNumber(this,jtv_connnectionNum.getText());
                break;
            case R.id.jll_getNewVresion:
                update();
                break;
            case R.id.jll_aboutJDDL:
                intent.setClassName(getApplicationContext(), "com.tordero.netschool.activity.JiuDianDescActivity");
                startActivity(intent);
                break;
            case R.id.jbt_head_right:
            	// Refresh always refetches company info, bypassing the cache check in initData.
            	getServerData();
            	break;
            default:
                break;
        }
    }

    /**
     * Posts isIos=0 to the version endpoint. An empty or "null" response shows a busy toast; any
     * other response is parsed as VersionInfo.
     */
    private void update() {
        new AsyncTask<String, Void, String>() {
            @Override
            protected void onPreExecute() {
				PromptManager.showProgressDialog(MoreActivity.this);
			};
            @Override
            protected String doInBackground(String... params) {
                // 调用接口获取当前最新版本号
                Map<String, String> http_params=new HashMap<String, String>();
                http_params.put("isIos", "0");
                String result = HttpClientUtil.httpClientPost(params[0],http_params);
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                PromptManager.closeProgressDialog();
                if(StringUtils.isEmpty(result)||"null".equals(result)){
                	Toast.makeText(getApplicationContext(), "服务器繁忙,请稍后再试", Toast.LENGTH_SHORT).show();
					return;
				}
                VersionInfo versionInfo=JSON.parseObject(result, VersionInfo.class);
				// Compared as exact strings: installed "1.2" against server "1.2" reports up to
				// date, while "1.2" against "1.3" or "1.2.0" opens the update dialog.
				if(getVersion().equals(versionInfo.getVersion())){
					MyToast.show(getApplicationContext(), "亲,当前已是最新版本",Toast.LENGTH_SHORT);
				}else{
					showUpdateDialog(versionInfo);
				}
                
            }
        }.execute("m=Interface&a=version");
    }
}
