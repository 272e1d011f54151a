/*
 * Shows one article fetched from the server and lets the user add it to favorites or share its
 * page link to Weibo or WeChat. The article ID comes from the launching intent. init() posts it on
 * a background task, and a valid JSON reply is parsed into an Article before initView() inflates
 * the layout, so no view exists until that reply arrives. The article body is loaded into a
 * WebView from a separate server URL, and that same URL is the text both services share. Each
 * share shows a progress dialog that the handler dismisses with a success or failure toast.
 */
package com.tordero.netschool.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.assistant.BaseApp;
import com.android.sina.CertificationListener;
import com.android.sina.CertificationUtils;
import com.android.sina.DownloadUtils;
import com.android.sina.SinaUtils;
import com.android.xztechan.R;
import com.tordero.netschool.ConstantValue;
import com.tordero.netschool.bean.Article;
import com.tordero.netschool.utils.HttpClientUtil;
import com.tordero.netschool.utils.PromptManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ArticleDetailActivity extends BaseActivity
{
	/**
	 * Log tag used for the raw server reply of the detail request.
	 */
	protected String tag = "ArticleDetailActivity";

	private PopupWindow popWindow;
	private IWXAPI api;
	private ProgressDialog dialog;
	/**
	 * Read from the application singleton in onCreate; sendWXMessage uses it both to create and to
	 * register the WeChat API.
	 */
	String APP_ID;
	// 文章对象
	private Article article;
	// 文章ID号
	private int articleID;
	LinearLayout rootview;
	/**
	 * Chooses the TencentUpload branch: when true, file is passed to DownloadUtils.download; when
	 * false, it must be an existing local path.
	 */
	private boolean flag;
	/**
	 * Set in initView. It is the page the WebView loads, the WeChat share text, and the only URL
	 * the web view client keeps inside the view.
	 */
	private String desc_url;
	/**
	 * When it is null, "" or "null", the Weibo share posts text only.
	 */
	private String file;
	/**
	 * The text posted to Weibo, set to desc_url in initView, so a Weibo share sent before the
	 * article has loaded would post null.
	 */
	private String shareContent;
	
	// 是不是显示时间
	private boolean isTimeShow;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		APP_ID = BaseApp.getInstance().APP_ID;
		// One dialog is reused by every share path; it is shown before each request and dismissed
		// only through handlers.
		dialog = new ProgressDialog(this);
		dialog.setMessage("分享中...");

		init();

	}

	private void init()
	{
		Intent intent = getIntent();
		// Only the exact string "0" turns the date on; a missing extra or any other value hides
		// it.
		String timeShow = intent.getStringExtra("isTimeShow");
		if("0".equals(timeShow))
			this.isTimeShow =true;
		else
			this.isTimeShow = false;
		Log.i("devlog", "istime show ===" + isTimeShow);
		
		String cateSon = intent.getStringExtra("cateSon");
		// Integer.parseInt throws NumberFormatException when cateSon is missing or not a decimal
		// integer. For example, "42" gives 42 and starts a request, while "0" or "-3" goes to the
		// not-found alert.
		articleID = Integer.parseInt(cateSon);
		Log.i("devlog", "article show ===" + articleID);

		if (articleID > 0)
		{
			new AsyncTask<String, Void, String>()
			{
				@Override
				protected void onPreExecute()
				{
					PromptManager.showProgressDialog(ArticleDetailActivity.this);
				}

				@Override
				protected String doInBackground(String... params)
				{
					Map<String, String> http_params = new HashMap<String, String>();
					http_params.put("cateSon", String.valueOf(articleID));// 文章id号
					http_params.put("className", "article");// 表名
					// params[0] is the relative query given to execute(), posted with the form
					// fields; the raw reply text goes to onPostExecute on the UI thread.
					String result = HttpClientUtil.httpClientPost(params[0], http_params);

					Log.i(tag, "result=" + result);

					return result;
				}

				@Override
				protected void onPostExecute(String result)
				{
					// The dialog is closed before branching, so a retry's own onPreExecute can
					// open a fresh one.
					PromptManager.closeProgressDialog();
					// JSON.isValidObject rejects arrays and plain text, so only a JSON object
					// reaches the Article parse and initView.
					if (StringUtils.isEmpty(result) || "null".equals(result) || !JSON.isValidObject(result))
					{
						// A null, empty, "null" or non-JSON response triggers a fresh init(), which re-reads
						// the intent and starts a new request. requireTime is incremented only
						// after init() returns, and the request runs asynchronously, so the
						// counter is already raised by the time the retry completes. With a
						// starting value of 0 this allows retries on the first two failures; the
						// third failure shows the alert.
						if (requireTime < 2)
						{
							init();
							requireTime++;
						}
						else
							PromptManager.showAlertDialog(ArticleDetailActivity.this, "服务器繁忙,请稍后再试!");
					}
					else // 请求成功
					{
						// 解析json数据----json的数据根产品列表类型是一样的，只是对象产品变成了文章
						article = JSON.parseObject(result, Article.class);

						// 初始化控件内容
						initView();
					}
				}
			}.execute("m=Interface&a=articleDetail");
		}
		else
		{
			PromptManager.showAlertDialog(ArticleDetailActivity.this, "该文章不存在!");
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView()
	{
		// The layout is set only after a successful reply; every findViewById below depends on it,
		// and a failed load never inflates these views.
		setContentView(R.layout.activity_article_detail);
		initPopupWindow(this);
		// Anchor the share button uses to show the popup at the bottom of the screen.
		rootview = (LinearLayout) findViewById(R.id.rootview);
		initPopupWindow(this);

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
		jtv_title_name.setVisibility(View.VISIBLE);
		jtv_title_name.setText("详情");

		// 收藏
		Button jbt_head_right = (Button) findViewById(R.id.jbt_head_right);
		jbt_head_right.setBackgroundResource(R.drawable.collect_button_s);
		jbt_head_right.setVisibility(View.VISIBLE);
		jbt_head_right.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//从配置文件获取是否登录标志
				SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
				// A missing or empty userCount in the private "config" preferences counts as
				// logged out.
				String userCount = sp.getString("userCount", null);
				if (StringUtils.isEmpty(userCount))
				{
					// 跳转登陆页面
					Intent intent = new Intent();
					// The login screen is given this class name, so it can return to it after login.
					intent.putExtra("classname", "com.tordero.netschool.activity.ArticleDetailActivity");
					intent.setClassName(getApplicationContext(), "com.tordero.netschool.activity.LoginActivity");
					startActivity(intent);
				}
				else
				{
					// 已经登陆  添加收藏夹
					addToFavorite(userCount);
				}
			}
		});

		Button jbt_share = (Button) findViewById(R.id.jbt_share);
		jbt_share.setVisibility(View.VISIBLE);
		jbt_share.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
			}
		});

		// 文章标题
		TextView jtv_article_title = (TextView) findViewById(R.id.jtv_article_title);
		jtv_article_title.setText(article.getName());

		// 文章时间
		TextView jtv_articleTime = (TextView) findViewById(R.id.jtv_articleTime);
		if(isTimeShow)
		{
			jtv_articleTime.setVisibility(View.VISIBLE);
			// getDate() holds seconds. The 1000L factor makes the product a long, so 1,000,000,000
			// s becomes 1,000,000,000,000 ms without int overflow, and it is formatted in the
			// device's short date style.
			jtv_articleTime.setText(DateFormat.getDateFormat(getApplicationContext()).format(article.getDate() * 1000L).toString());
		}
		else
			jtv_articleTime.setVisibility(View.GONE);	


		// 文章正文
		WebView jwv_article_detail = (WebView) findViewById(R.id.jwv_article_detail);
		MyWebViewClient myWebViewClient = new MyWebViewClient();
		jwv_article_detail.setWebViewClient(myWebViewClient);
		jwv_article_detail.getSettings().setSupportZoom(false);
		jwv_article_detail.getSettings().setJavaScriptEnabled(true); // 设置WebView属性,能够执行Javascript脚本
		// The body comes from the echoHtml endpoint for the same ID, not from the parsed Article.
		// desc_url is stored before loading so MyWebViewClient can compare clicked links against
		// it.
		desc_url = ConstantValue.serverUrl + "?m=Interface&a=echoHtml&className=article&cateSon=" + articleID;
		jwv_article_detail.loadUrl(desc_url);
		shareContent = desc_url;
	}

	// 添加收藏
	private void addToFavorite(final String userCount)
	{
		new AsyncTask<String, Void, String>()
		{
			@Override
			protected void onPreExecute()
			{
				PromptManager.showProgressDialog(ArticleDetailActivity.this);
			}

			@Override
			protected String doInBackground(String... params)
			{
				Map<String, String> http_params = new HashMap<String, String>();
				http_params.put("className", "article"); // 表名
				http_params.put("userCount", userCount); // 用户名
				http_params.put("cateSon", String.valueOf(articleID)); // 文章id号
				// userCount is the value read from preferences by the collect button; the server
				// reply is returned raw for parsing on the UI thread.
				String result = HttpClientUtil.httpClientPost(params[0], http_params);
				return result;
			}

			@Override
			protected void onPostExecute(String result)
			{
				PromptManager.closeProgressDialog();
				if (StringUtils.isEmpty(result) || "null".equals(result) || !JSON.isValidObject(result))
				{
					PromptManager.showAlertNoExitDialog(ArticleDetailActivity.this, "服务器繁忙,请稍后再试!");
				}
				else
				// 请求成功
				{
					// errorCode 0 reports success, 2 reports that the article is already a
					// favorite, and any other value reports failure.
					int errorCode = JSONObject.parseObject(result).getIntValue("errorCode");

					if (errorCode == 0)
					{
						PromptManager.showAlertNoExitDialog(ArticleDetailActivity.this, "添加收藏夹成功!");
					}
					else if (errorCode == 2)
					{
						PromptManager.showAlertNoExitDialog(ArticleDetailActivity.this, "已经存在于您的收藏夹!");
					}
					else
					{
						PromptManager.showAlertNoExitDialog(ArticleDetailActivity.this, "添加收藏夹失败!");
					}
				}
			}
		}.execute("m=Interface&a=addFavorite");
	}

	/**
	 * 初始化popupwindow--点击屏幕外部popupwindow消失
	 */
	private void initPopupWindow(Context cx)
	{

		// 初始化分享窗口
		RelativeLayout layout = (RelativeLayout) View.inflate(getApplicationContext(), R.layout.photo_or_video, null);
		TextView tv_product = (TextView) layout.findViewById(R.id.photo_or_video);
		tv_product.setText("分享资讯,畅享互联时代");

		// The popup spans the full screen width and wraps its content's height.
		popWindow = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.photovide_bg)); // 加这句点击空白处popupwindow才会消失
		// Focusable plus outside-touchable, together with the background set above, lets a tap
		// outside the popup or Back dismiss it.
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		// 可见的时候要动画效果
		popWindow.setAnimationStyle(R.style.menushow);

		popWindow.update();
		layout.setFocusableInTouchMode(true);

		// 新浪微博分享按钮
		Button btp = (Button) layout.findViewById(R.id.btn_photo);
		btp.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sina();
			}
		});

		// 微信分享按钮
		Button btv = (Button) layout.findViewById(R.id.btn_video);
		btv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sendWXMessage();
			}
		});
	}

	/**
	 * 新浪分享
	 */
	private void sina()
	{
		// Runs Weibo authorization. Only onComplete goes on to post; exceptions and errors are
		// just printed and cancel does nothing, so the share dialog never opens on those paths.
		CertificationUtils.certification(this, "YOUR_WEIBO_APP_KEY", "https://share.example", new CertificationListener()
		{
			@Override
			public void onWeiboException(WeiboException e)
			{
				System.out.println("onWeiboException");
			}

			@Override
			public void onError(WeiboDialogError error)
			{
				System.out.println("onError");
			}

			// 授权成功回调
			@Override
			public void onComplete(Oauth2AccessToken accessToken)
			{
				// 存到本地
				SinaUtils.putToSharedPreferences(ArticleDetailActivity.this, accessToken.getToken(), String.valueOf(accessToken.getExpiresTime()));
				StatusesAPI api = new StatusesAPI(accessToken);
				// 发布文字微博
				if (file == null || file.equals("null") || file.equals(""))
				{
					Tencentupdate(api);
				}
				else
				{
					// 发布带图片的微博
					TencentUpload(api, file);
				}
			}

			@Override
			public void onCancel()
			{
			}
		});
	}

	// ///////////////////////////////////新浪分享////////////////////////////////////////
	/**
	 * 发布微博
	 */
	private void Tencentupdate(StatusesAPI statusesAPI)
	{
		// Shown before the request. Each listener callback only sends 0 or 1 to handlers, which
		// was created on the main thread and does the dismissing and toasting there.
		dialog.show();
		statusesAPI.update(shareContent, "", "", new RequestListener()
		{
			@Override
			public void onIOException(IOException e)
			{
				handlers.sendEmptyMessage(0);
			}

			@Override
			public void onError(WeiboException e)
			{
				handlers.sendEmptyMessage(0);
			}

			@Override
			public void onComplete(String content)
			{
				handlers.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * 发布分享微博(带图片)
	 */
	private void TencentUpload(StatusesAPI statusesAPI, String file)
	{
		dialog.show();
		String sinaFile = null;
		if (flag)
		{
			sinaFile = DownloadUtils.download(file);
			// A download that yields no path falls back to a text-only post with the same content.
			if (sinaFile == null)
			{
				Tencentupdate(statusesAPI);
				return;
			}
		}
		else
		{
			File sina_file = new File(file);
			// A missing local file also falls back to a text-only post instead of failing the
			// upload.
			if (!sina_file.exists())
			{
				Tencentupdate(statusesAPI);
				return;
			}
			sinaFile = file;
		}

		statusesAPI.upload(shareContent, sinaFile, "", "", new RequestListener()
		{
			@Override
			public void onIOException(IOException e)
			{
				handlers.sendEmptyMessage(0);
			}

			@Override
			public void onError(WeiboException e)
			{
				handlers.sendEmptyMessage(0);
			}

			@Override
			public void onComplete(String content)
			{
				handlers.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * Both Weibo request paths and the WeChat send report back through this handler, on the thread
	 * that created it: 0 means failure and 1 means success. Each case dismisses the progress dialog
	 * opened before the request.
	 */
	private Handler handlers = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Any other what value is ignored and leaves the dialog showing.
			switch (msg.what)
			{

			case 0:
				dialog.dismiss();
				Toast.makeText(ArticleDetailActivity.this, "分享失败，请稍候重试", Toast.LENGTH_LONG).show();
				break;
			case 1:
				dialog.dismiss();
				Toast.makeText(ArticleDetailActivity.this, "分享成功", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	// 发送信息
	private void sendWXMessage()
	{
		// 1.确认是否可以访问微信
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		// 2.注册到微信
		api.registerApp(APP_ID);
		// When openWXApp returns false, only a toast appears and no dialog is shown, so there is
		// nothing for handlers to dismiss.
		if (!api.openWXApp())
			Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
		else
		{
			// Dismissed by the handler once the request has been handed to WeChat.
			dialog.show();
			// 初始化一个WXTextObject对象
			String text = desc_url;
			WXTextObject textobject = new WXTextObject();
			textobject.text = text;
			// 用WXTextObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textobject;
			msg.description = text;
			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
			req.message = msg;
			// WXSceneTimeline sends the post to the Moments timeline rather than to a single chat.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			// 调用api接口发送数据到微信
			handlers.sendEmptyMessage(api.sendReq(req) ? 1 : 0);
		}
	}

	private String buildTransaction(final String type)
	{
		// A millisecond timestamp makes each ID distinct per call. For example, type "text" at 123
		// ms gives "text123", and a null type gives "123".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	// /////////////////////////////////自带浏览器//////////////////////
	private class MyWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Only the article's own URL stays in this WebView. Any other link, such as one inside
			// the body, is sent to an external app through ACTION_VIEW. Returning true tells
			// WebView the load was handled here either way.
			if (desc_url.equals(url)) // 如果点击的是文章,那么用自带浏览器打开
				view.loadUrl(url);
			else
			{
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				// startActivity throws ActivityNotFoundException if no installed app can handle
				// the URI.
				startActivity(intent);
			}

			return true;
		}
	}

}
