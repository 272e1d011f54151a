/*
 * Shows an external web page, passed in the "urls" extra, inside a WebView with JavaScript and
 * zoom controls, and titles the window from the page. Link clicks stay in the view, a progress
 * dialog covers navigation until the first page finishes, and Back walks the WebView history
 * before leaving the activity.
 */
package com.tordero.netschool.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.android.xztechan.R;
import com.tordero.netschool.utils.PromptManager;

public class CompanyWebActivity extends BaseActivity
{
	private WebView jwv_companyweb;
	// 是否是第一次加载---防止加载页面与第一次不同的情况
	private boolean isLoadFirstPage = true;
	// 网址
	private String web_url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_companyweb);
		
		web_url = getIntent().getStringExtra("urls");
		
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView()
	{
		// 返回
		Button jbt_goback = (Button) findViewById(R.id.jbt_goback);
		jbt_goback.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		
		// 标题
		TextView jtv_title_name = (TextView) findViewById(R.id.jtv_title_name);
		jtv_title_name.setText("外部网址");
		
		jwv_companyweb=(WebView)findViewById(R.id.jwv_companyweb);
		MyWebViewClient myWebViewClient=new MyWebViewClient();
		//MyWebChromeClient有进度条
		jwv_companyweb.setWebViewClient(myWebViewClient);
		MyWebChromeClient myWebChromeClient=new MyWebChromeClient();
		jwv_companyweb.setWebChromeClient(myWebChromeClient);
		jwv_companyweb.getSettings().setSupportZoom(true);
		jwv_companyweb.getSettings().setJavaScriptEnabled(true);  //设置WebView属性,能够执行Javascript脚本
		jwv_companyweb.loadUrl(web_url);
		jwv_companyweb.getSettings().setBuiltInZoomControls(true);
	}
	
	// 网页可以后退时先后退网页
		@Override
	    public void onBackPressed() {  
	        // Back walks the WebView's own history first, so the user returns through visited
	        // pages before leaving the activity.
	        if (jwv_companyweb.canGoBack()) {  
	        	jwv_companyweb.goBack();  
	        } else {  
	            super.onBackPressed();  
	        }  
	    } 
	
	private class MyWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// isLoadFirstPage is cleared only once progress reaches 100, so the dialog appears
			// only for link clicks made before the first load completes. The initial loadUrl in
			// initView never passes through this method.
			if (isLoadFirstPage)
				PromptManager.showProgressDialog(CompanyWebActivity.this);
			view.loadUrl(url);
			return true;
		}
	}
	
	private class MyWebChromeClient extends WebChromeClient
	{
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{

			// Intermediate progress values are ignored; reaching 100 closes the dialog and turns
			// off further dialogs for good.
			if (100 == newProgress)
			{
				PromptManager.closeProgressDialog();
				isLoadFirstPage = false;
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title)
		{
			// This sets the activity title; jtv_title_name keeps showing its fixed text.
			setTitle(title);
		}
	}
}
