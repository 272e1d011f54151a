/*
 * Shows one product fetched from the server by the id in the "cateSon" intent extra, in one of two
 * layouts picked by the product's detail style: a full-screen single-image pager with overlay
 * bars, or a multi-image pager with a description page. The user can download the current image,
 * add the product to favorites, or share text to Sina Weibo or WeChat. initData posts the request
 * on a background task, and its onPostExecute parses a Product and calls initView, which inflates
 * the layout, builds the share popup, finds the views of the chosen mode and ends with
 * setViewListener. The click handlers and the adapter read product, displayMode, the page indexes
 * and the share fields, so these hold values only after initView has run. Share results arrive as
 * message 0 (failure) or 1 (success) on the handler, which dismisses the progress dialog.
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
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.tordero.netschool.adapter.ImageLoader;
import com.tordero.netschool.bean.CompanyInfo;
import com.tordero.netschool.bean.Product;
import com.tordero.netschool.utils.AnimationUtil;
import com.tordero.netschool.utils.CallPhoneUtil;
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

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * One onClick serves both layouts by switching on the clicked view's id, so ids from either mode
 * reach the same method.
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {
	// 布局(通用部分)
	FrameLayout rootview; 
	private RelativeLayout jrl_bigPic_layer;
	private RelativeLayout jrl_header_layer; // 头部布局
	private LinearLayout jrl_bottom_layer; // 底部布局

	// 单图布局
	private ImageButton jiv_product_detail_back; // 返回键
	private ImageButton jiv_product_detail_download, jiv_product_detail_favorite; // 下载按钮和收藏按钮
	private ViewPager jiv_product_detail_image; // 单图布局--点击显示多图布局
	private TextView jiv_product_detail_index;
	private ImageButton jiv_product_detail_getMoreInfo; //查看详情按钮
	private ImageButton jiv_product_share;
    //多图布局
	private LinearLayout jll_multifunction_layer;
	private Button jbt_goback;
	private Button jbt_head_right; //收藏按钮
	private Button jbt_share;
	private ViewPager jvp_multifunction_productPic; // 多图picIndex
	private TextView jtv_multifunction_productPicIndex;
     
	/**
	 * True while the header and bottom bars of the single-image layout are shown; each tap on an
	 * image passes its negation to setLayerStatus.
	 */
	private boolean isDispalyLayer = true; // 标志排除图片界面是否显示其他内容
	
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private Product product;// 用于存放产品信息
	/**
	 * Updated by the single-image pager listener and read by the download case to pick which image
	 * URL to save.
	 */
	private int currentPicIndex = 0; // 单图当前picIndex
	private int current_multifunc_picIndex = 0; // 多图当前picIndex
	private int productId;
	/**
	 * Starts as the product's detail style; the "more info" button sets it to 1, and onBackPressed
	 * sets it back to 0 only for products whose style is 0.
	 */
	private int displayMode; // 0表示显示单图，1表示显示多图
	protected String tag = "ProductDetailActivity";
	String cateSon; // 获取传递的分类号
	/**
	 * Built in multi-image mode and compared against each URL the description WebView tries to
	 * open.
	 */
	private String desc_url;
	
	private PopupWindow popWindow;
	/**
	 * Read from the "file" intent extra in initView; a null, "null" or empty value makes the Sina
	 * share post text only.
	 */
	private String file;
	private String shareContent;
	/**
	 * Read from the "flag" intent extra; true makes TencentUpload treat file as something to fetch
	 * with DownloadUtils, false as a local path.
	 */
	private boolean flag;
	/**
	 * Shared by every share path: shown before a request and dismissed by the handler when a
	 * result message arrives.
	 */
	private ProgressDialog dialog;
	
	private IWXAPI api;
	String APP_ID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Read before any share can happen because sendWXMessage creates and registers the WeChat
		 // API with this id.
		 APP_ID=BaseApp.getInstance().APP_ID;
		 dialog=new ProgressDialog(this);
		 dialog.setMessage("分享中...");
		// No content view is set here; the layout appears only once initView runs after the
		// product data arrives.
		initData();
	}

	// 获取用户指定查看信息
	private void initData() {
		cateSon = getIntent().getStringExtra("cateSon");
		// Integer.parseInt throws NumberFormatException for a missing or non-numeric extra; a zero
		// or negative id skips the request and shows the "product does not exist" alert instead.
		productId = Integer.parseInt(cateSon);
		Log.i("robin", "product show ==="+productId);
		if(productId>0){
		new AsyncTask<String, Void, String>() {

			@Override
			protected void onPreExecute() {
				PromptManager.showProgressDialog(ProductDetailActivity.this);

			}

			@Override
			protected String doInBackground(String... params) {
				Map<String, String> http_params = new HashMap<String, String>();
				// The id goes back to the server under the same "cateSon" key, together with
				// className "product", and execute supplies the action query as params[0].
				http_params.put("cateSon", String.valueOf(productId));
				http_params.put("className", "product");
				String result = HttpClientUtil.httpClientPost(params[0],
						http_params);
				Log.i(tag, "result=" + result);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				PromptManager.closeProgressDialog();
				// An empty body, the literal text "null" or a page that is not JSON counts as no data.
				// While requireTime is at most 2, initData runs again and starts a fresh request
				// task. After that an alert is shown instead.
				if (StringUtils.isEmpty(result) || "null".equals(result) || !JSON.isValidObject(result)) {
					if (requireTime<=2) {
						requireTime++;
						initData();
					}else{
						PromptManager.showAlertDialog(ProductDetailActivity.this, "服务器繁忙,请稍后再试");
					}
				} else {
					// productDetailStyle picks the first layout: 0 opens the full-screen
					// single-image view, any other value opens the multi-image view.
					product = JSON.parseObject(result, Product.class);
					displayMode = product.getProductDetailStyle();
					initView();
				}
			}

		}.execute("m=Interface&a=productDetail");}else{
			PromptManager.showAlertDialog(this, "该产品不存在");
		}
	}

	// 初始化界面(初始化界面)
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		// 显示相应界面
		setContentView(R.layout.activity_product_detail);
		// The share popup is rebuilt from its layout each time initView runs, so it always
		// attaches to the freshly inflated content.
		initPopupWindow(this);
		rootview = (FrameLayout) findViewById(R.id.rootview);
		jrl_bigPic_layer = (RelativeLayout) findViewById(R.id.jrl_bigPic_layer);
		jll_multifunction_layer = (LinearLayout) findViewById(R.id.jll_multifunction_layer);
		
		if (displayMode == 0) {
			// 修改活动状态条，使得图片全屏
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			jrl_bigPic_layer.setVisibility(View.VISIBLE);
			jll_multifunction_layer.setVisibility(View.GONE);
			
			// 单图浏览模式
			jrl_header_layer = (RelativeLayout) findViewById(R.id.jrl_header_layer);
			jrl_bottom_layer = (LinearLayout) findViewById(R.id.jrl_bottom_layer);
			jiv_product_detail_back = (ImageButton) findViewById(R.id.jiv_product_detail_back);
			jiv_product_detail_download = (ImageButton) findViewById(R.id.jiv_product_detail_download);
			jiv_product_detail_favorite = (ImageButton) findViewById(R.id.jiv_product_detail_favorite);
			jiv_product_share = (ImageButton) findViewById(R.id.jiv_product_share);
			jiv_product_detail_getMoreInfo = (ImageButton) findViewById(R.id.jiv_product_detail_getMoreInfo);
			jiv_product_detail_image = (ViewPager) findViewById(R.id.jiv_product_detail_image);
			jiv_product_detail_image.setAdapter(new ProductPicAdapter(false));
			jiv_product_detail_index = (TextView) findViewById(R.id.jiv_product_detail_index);
			// The counter starts from the stored index, e.g. currentPicIndex 0 and three images
			// gives "1/3".
			jiv_product_detail_index.setText((currentPicIndex + 1) + "/"
					+ product.getImgs().length);
			TextView jiv_product_detail_theme = (TextView) findViewById(R.id.jiv_product_detail_theme);
			jiv_product_detail_theme.setText(product.getName());
			TextView jiv_product_detail_desc = (TextView) findViewById(R.id.jiv_product_detail_desc);
			jiv_product_detail_desc.setText(product.getIntro());
			
			// Single-image mode shares a fixed text, while multi-image mode shares the description
			// page URL.
			shareContent="这应用不错";
			file = this.getIntent().getStringExtra("file");
			flag = this.getIntent().getBooleanExtra("flag", false);
		} else {
			// 显示正常模式（并非沉浸式）
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			jrl_bigPic_layer.setVisibility(View.GONE);
			jll_multifunction_layer.setVisibility(View.VISIBLE);

			// 多图浏览模式
			jbt_goback = (Button) findViewById(R.id.jbt_goback);

			TextView jtv_title_name = (TextView) findViewById(R.id.jtv_title_name);
			jtv_title_name.setText("详情");
			jbt_head_right = (Button) findViewById(R.id.jbt_head_right);
			jbt_head_right.setVisibility(View.VISIBLE);
			jbt_head_right.setBackgroundResource(R.drawable.collect_button_s);
			jbt_share = (Button) findViewById(R.id.jbt_share);
			jbt_share.setVisibility(View.VISIBLE);
			jvp_multifunction_productPic = (ViewPager) findViewById(R.id.jvp_multifunction_productPic);
			jvp_multifunction_productPic.setAdapter(new ProductPicAdapter(true));
			jtv_multifunction_productPicIndex = (TextView) findViewById(R.id.jtv_multifunction_productPicIndex);
			jtv_multifunction_productPicIndex.setText((current_multifunc_picIndex + 1) + "/" +product.getImgs().length);
			Button jtv_phoneNum = (Button) findViewById(R.id.jtv_phoneNum);
			Button jtv_productAddr = (Button) findViewById(R.id.jtv_productAddr);
			// The phone and address buttons are made visible and clickable only when the product
			// has a non-empty value; otherwise they keep their layout state and get no listener.
			if (!StringUtils.isEmpty(product.getTel())) {
				jtv_phoneNum.setVisibility(View.VISIBLE);
				jtv_phoneNum.setText(product.getTel());
				jtv_phoneNum.setOnClickListener(this);
			}
			if (!StringUtils.isEmpty(product.getAddress())) {
				jtv_productAddr.setVisibility(View.VISIBLE);
				jtv_productAddr.setText(product.getAddress());
				jtv_productAddr.setOnClickListener(this);
			}

			TextView jtv_productName = (TextView) findViewById(R.id.jtv_productName);
			jtv_productName.setText(product.getName());

			WebView jwv_productDesc = (WebView) findViewById(R.id.jwv_productDesc);
			MyWebViewClient myWebViewClient=new MyWebViewClient();
			// Links clicked inside the description page are routed through MyWebViewClient, which
			// keeps only desc_url in the WebView.
			jwv_productDesc.setWebViewClient(myWebViewClient);
			jwv_productDesc.getSettings().setSupportZoom(false);
			jwv_productDesc.getSettings().setJavaScriptEnabled(true);
			// The description URL is the server URL plus a fixed query ending in the product id,
			// e.g. id 42 ends with "className=product&cateSon=42".
			desc_url=ConstantValue.serverUrl+"?m=Interface&a=echoHtml&className=product&cateSon="+productId;
			jwv_productDesc.loadUrl(desc_url);
			
			
			shareContent=desc_url;
			file = this.getIntent().getStringExtra("file");
			flag = this.getIntent().getBooleanExtra("flag", false);
		}
		// 设置监听事件
		setViewListener();
	}

	// 设置监听事件
	private void setViewListener() {
		// Listeners are attached only to the views found for the same displayMode in initView; the
		// other mode's fields may still be null, so both methods must branch on the same value.
		if (displayMode == 0) {
			jiv_product_detail_back.setOnClickListener(this);
			jiv_product_detail_download.setOnClickListener(this);
			jiv_product_detail_favorite.setOnClickListener(this);
			jiv_product_share.setOnClickListener(this);
			jiv_product_detail_getMoreInfo.setOnClickListener(this);
			jiv_product_detail_image
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int position) {
							currentPicIndex = position;
							jiv_product_detail_index.setText((position + 1)
									+ "/" + product.getImgs().length);
						}

						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {
						}

						@Override
						public void onPageScrollStateChanged(int arg0) {

						}
					});
		} else {
			jbt_goback.setOnClickListener(this);
			jbt_head_right.setOnClickListener(this);
			jbt_share.setOnClickListener(this);
			jvp_multifunction_productPic
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
							current_multifunc_picIndex = position;
							jtv_multifunction_productPicIndex
									.setText((current_multifunc_picIndex + 1)
											+ "/" + product.getImgs().length);
						}

						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {
						}

						@Override
						public void onPageScrollStateChanged(int arg0) {

						}
					});
		}
	}

	// 同时设置顶部和底部布局是否显示
	private void setLayerStatus(boolean isDispalyLayer) {
		// Both bars fade over 1000 ms (alpha 0 to 1 when showing, 1 to 0 when hiding) and then
		// have their visibility set; the new state is stored so the next tap inverts it.
		if (isDispalyLayer) {
			AnimationUtil.executeAlphaAnimation(1000, 0f, 1f, jrl_header_layer,
					jrl_bottom_layer);
			jrl_header_layer.setVisibility(View.VISIBLE);
			jrl_bottom_layer.setVisibility(View.VISIBLE);
		} else {
			AnimationUtil.executeAlphaAnimation(1000, 1f, 0f, jrl_header_layer,
					jrl_bottom_layer);
			jrl_header_layer.setVisibility(View.GONE);
			jrl_bottom_layer.setVisibility(View.GONE);
		}
		this.isDispalyLayer = isDispalyLayer;
	}

	@Override
	public void onClick(View v) {
		// The stored "userCount" decides login state for the favorite buttons; a missing or empty
		// value sends the user to the login screen.
		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		String userCount = sp.getString("userCount", null);
		// A new popup is built on every click before the switch, so the share case always shows a
		// popup whose buttons call sina and sendWXMessage.
		initPopupWindow(this);
		switch (v.getId()) {
		case R.id.jiv_product_detail_back:
			// 单图模式返回键
			onBackPressed();
			break;
		case R.id.jbt_goback:
			// 多图模式返回键
			onBackPressed();
			break;
		case R.id.jiv_product_detail_getMoreInfo:
			// 单图模式查看详情
			displayMode = 1;
			initView();
			break;
		case R.id.jtv_phoneNum:
			CallPhoneUtil.callNumber(this, product.getTel());
			break;
		case R.id.jtv_productAddr:
			// 跳转到地图显示相应所在位置
			if (NumberUtils.toDouble(product.getLatitude()) > 0
					&& NumberUtils.toDouble(product.getLongitude()) > 0) {
				// 跳转到地图指南
				Intent intent = new Intent();
				intent.setClassName(getApplicationContext(),
						"com.tordero.netschool.activity.MapGuideActivity");
				CompanyInfo companyInfo = new CompanyInfo();
				companyInfo.setLatitude(Double.parseDouble(product
						.getLatitude()));
				companyInfo.setLongitude(Double.parseDouble(product
						.getLongitude()));
				companyInfo.setAddress(product.getAddress());
				intent.putExtra("companyInfo", companyInfo);
				startActivity(intent);
			}
			break;
		case R.id.jiv_product_detail_download:
			// 下载当前图片（后台线程）
			new AsyncTask<String, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(String... params) {
					return downloadPic(params[0]);
				}

				@Override
				protected void onPostExecute(Boolean done) {
					Toast.makeText(getApplicationContext(), done ? "下载完毕" : "下载失败", Toast.LENGTH_SHORT)
							.show();
				}
			}.execute(product.getImgs()[currentPicIndex]);
			break;
		case R.id.jbt_share:
		case R.id.jiv_product_share:
			//弹出分享框（微信，新浪）
			popWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.jiv_product_detail_favorite:
			// Not logged in opens LoginActivity with this activity's class name as the "classname"
			// extra; logged in posts the favorite request with the stored account.
			if (StringUtils.isEmpty(userCount)) {
				Intent intent = new Intent();
				intent.putExtra("classname",
						"com.tordero.netschool.activity.ProductDetailActivity");
				intent.setClassName(getApplicationContext(),
						"com.tordero.netschool.activity.LoginActivity");
				startActivity(intent);
			} else {
				// 已经登入过后台
				// 向后台发送server请求
				addToFavorite(userCount);
			}
			break;
		case R.id.jbt_head_right:
			if (StringUtils.isEmpty(userCount)) {
				Intent intent = new Intent();
				intent.putExtra("classname",
						"com.tordero.netschool.activity.ProductDetailActivity");
				intent.setClassName(getApplicationContext(),
						"com.tordero.netschool.activity.LoginActivity");
				startActivity(intent);
			} else {
				// 已经登入过后台
				// 向后台发送server请求
				addToFavorite(userCount);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// Back from a detail view that was opened from the single-image layout returns to that
		// layout; if the product never loaded, or it started in multi-image mode, normal back
		// handling runs.
		if (product != null && product.getProductDetailStyle() == 0 && displayMode == 1) {
			displayMode = 0;
			initView();
		} else {
			super.onBackPressed();
		}
	}

	// 添加收藏夹
	private void addToFavorite(final String userCount) {
		new AsyncTask<String, Void, String>() {

			@Override
			protected void onPreExecute() {
				PromptManager.showProgressDialog(ProductDetailActivity.this);

			}

			@Override
			protected String doInBackground(String... params) {
				// 向后台请求数据
				Map<String, String> http_params = new HashMap<String, String>();
				http_params.put("className", "product");
				http_params.put("userCount", userCount);
				http_params.put("cateSon", String.valueOf(productId));
				String result = HttpClientUtil.httpClientPost(params[0],
						http_params);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				PromptManager.closeProgressDialog();
				// Responses that are empty, "null" or not JSON give a "server busy" alert;
				// otherwise errorCode 0 means added, 2 means already a favorite, and any other
				// value means failure.
				if (StringUtils.isEmpty(result) || "null".equals(result) || !JSON.isValidObject(result)) {
					PromptManager.showAlertNoExitDialog(
							ProductDetailActivity.this, "服务器繁忙,请稍后再试!");
				} else {
					JSONObject jresult = JSONObject.parseObject(result);
					int errorCode = jresult.getIntValue("errorCode");
					if (errorCode == 0) {
						PromptManager.showAlertNoExitDialog(
								ProductDetailActivity.this, "添加收藏夹成功!");
					} else if (errorCode == 2) {
						// 已经存在于您的收藏夹
						PromptManager.showAlertNoExitDialog(
								ProductDetailActivity.this, "已经存在于您的收藏夹!");
					} else {
						PromptManager.showAlertNoExitDialog(
								ProductDetailActivity.this, "添加收藏夹失败!");
					}
				}
			}

		}.execute("m=Interface&a=addFavorite");
	}

	// 下载对应图片（获得对应图片文件，复制到sd卡目录中），返回是否已保存
	private boolean downloadPic(String imageUrl) {
		// 获取SD卡目录
		String downloadPath = Environment.getExternalStorageDirectory()
				.getPath() + "/" + getResources().getString(R.string.app_name);
		File downloadDir = new File(downloadPath);
		if (!downloadDir.exists()) {
			downloadDir.mkdirs();
		}
		// 获取缓存的图片文件
		File imageFile = mImageLoader.getImageFile(imageUrl);
		System.out.println("图片路径="
				+ downloadPath
				+ imageUrl.substring(imageUrl.lastIndexOf("/")));
		if (imageFile != null) {
			// 将图片文件中的字节copy到下载文件中
			FileInputStream fis = null;
			FileOutputStream fos = null;
			try {
				fis = new FileInputStream(imageFile);
				// The target name is the URL's last path segment including its slash, e.g.
				// "/upload/p/a.jpg" is written to downloadPath + "/a.jpg".
				fos = new FileOutputStream(downloadPath
						+ imageUrl.substring(imageUrl.lastIndexOf("/")));
				byte[] buf = new byte[1024];
				int len = 0;
				while ((len = fis.read(buf)) != -1) {
					fos.write(buf, 0, len);
					fos.flush();
				}
				// Returning from inside try still runs the finally block, so both streams are
				// closed before the caller sees true.
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			// 缓存中没有，从服务器下载
			HttpClient client = new DefaultHttpClient();
			// The request URL is the image server base followed by the stored image path
			// unchanged.
			HttpGet request = new HttpGet(ConstantValue.CompanyImageServerUrl
					+ imageUrl);
			InputStream is = null;
			BufferedOutputStream bos = null;
			try {
				HttpResponse response = client.execute(request);
				// Only HTTP 200 creates a file. Any other status writes nothing and reports a
				// failure.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					is = entity.getContent();
					FileOutputStream fos = new FileOutputStream(downloadPath
							+ imageUrl.substring(imageUrl.lastIndexOf("/")));
					// The raw file stream is closed only through bos in the finally block.
					bos = new BufferedOutputStream(fos);
					byte[] b = new byte[1024];
					int length = 0;
					while ((length = is.read(b)) != -1) {
						bos.write(b, 0, length);
						bos.flush();
					}
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
					if (bos != null) {
						bos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	// ViewPager适配器(该适配器包括两种模式)
	private class ProductPicAdapter extends PagerAdapter {
		// 该变量用于标志多图显示时候的状态
		private boolean ismultifunctionMode;

		/**
		 * false gives the single-image behaviour (tap toggles the bars); true gives the
		 * multi-image behaviour (tap opens the big picture screen).
		 */
		public ProductPicAdapter(boolean ismultifunctionMode) {
			this.ismultifunctionMode = ismultifunctionMode;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getApplicationContext());
			if (!ismultifunctionMode) {
				imageView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 设置头部布局和底部布局显示内容
						setLayerStatus(!isDispalyLayer);
					}
				});
			} else {
				imageView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 切换到显示图片界面
						Intent intent = new Intent();
						intent.setClassName(getApplicationContext(),
								"com.tordero.netschool.activity.BigPicActivity");
						// BigPicActivity receives the whole URL array and the tapped page's
						// position, so it can open at that image.
						intent.putExtra("imageUrls", product.getImgs());
						intent.putExtra("picPosition", position);
						startActivity(intent);
					}

				});
			}
			// The default pager image stays visible until the loader replaces it, and
			// def_icon_pager is handed to the loader.
			imageView.setImageResource(R.drawable.def_pager);
			// The first character of each stored path is dropped before loading, e.g.
			// "/upload/a.jpg" is loaded as "upload/a.jpg", while downloadPic uses the full path.
			mImageLoader.loadImage(product.getImgs()[position].substring(1),
					imageView, R.drawable.def_icon_pager);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public int getCount() {
			// One page per image URL; a product with no images gives an empty pager.
			return product.getImgs().length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its ImageView, so identity comparison is enough here.
			return view == object;
		}

	}
	private class MyWebViewClient extends WebViewClient{
       
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 详情页自身在WebView中加载，其他链接交给系统浏览器
			if (desc_url.equals(url)) {
				view.loadUrl(url);
			}else{
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			startActivity(intent);
			}
			return true;
		}
	}
	/*
	 * 回调函数处理线程
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dialog.dismiss();
				Toast.makeText(ProductDetailActivity.this,"分享失败，请稍候重试",Toast.LENGTH_LONG).show();
				break;
			case 1:
				dialog.dismiss();
				Toast.makeText(ProductDetailActivity.this,"分享成功",Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};

	};
	/*
	 * generate the PopupWindow
	 */
	private void initPopupWindow(Context cx) {
		// In the popup layout, btn_photo starts the Sina share and btn_video the WeChat share.
		RelativeLayout layout = (RelativeLayout) View.inflate(
				getApplicationContext(), R.layout.photo_or_video, null);
		TextView tv = (TextView) layout.findViewById(R.id.photo_or_video);
		tv.setText("分享资讯,畅享互联时代");
		this.popWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.popWindow.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.photovide_bg));
		// A focusable popup that accepts outside touches, with a background drawable set, closes
		// when the user taps outside it.
		this.popWindow.setFocusable(true);
		this.popWindow.setOutsideTouchable(true);
		this.popWindow.setAnimationStyle(R.style.menushow);
		this.popWindow.update();
		layout.setFocusableInTouchMode(true);
		Button btp = (Button) layout.findViewById(R.id.btn_photo);
		btp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                sina();
			}
		});
		Button btv = (Button) layout.findViewById(R.id.btn_video);
		btv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendWXMessage();
			}
		});
	}
	/*
	 * 新浪分享
	 */
	private void sina() {
		// After authorization succeeds, the token and its expiry time are saved to
		// SharedPreferences, and then either a text status or a picture upload is sent; cancel and
		// errors only log or do nothing.
		CertificationUtils.certification(
				ProductDetailActivity.this,
				"YOUR_SINA_APP_KEY", "https://redirect.example",
				new CertificationListener() {

					@Override
					public void onWeiboException(WeiboException arg0) {
						System.out.println("onWeiboException");

					}

					@Override
					public void onError(WeiboDialogError arg0) {
						System.out.println("onError");
					}

					@Override
					public void onComplete(Oauth2AccessToken accessToken) {
						// 授权之后就把TOKEN存入SHAREPREFERENCES
						SinaUtils.putToSharedPreferences(
								ProductDetailActivity.this, accessToken.getToken(),
								String.valueOf(accessToken.getExpiresTime()));
						StatusesAPI api = new StatusesAPI(accessToken);
						// A missing share file (null, the text "null" or empty) posts shareContent
						// as plain text.
						if (file == null || file.equals("null") || file.equals("")) {
							Tencentupdate(api);
						} else {
							TencentUpload(api, file);
						}
					}

					@Override
					public void onCancel() {
					}
				});
	}

	/*
	 * 更新一条纯文本微博
	 */
	private void Tencentupdate(StatusesAPI api) {
		// The dialog stays up until one of the three callbacks posts a result to the handler.
		dialog.show();
		String status=shareContent;
		// Empty longitude and latitude send the status without a location.
		String lon="";
		String lat="";
		api.update(status,lon,lat,new RequestListener() {

			@Override
			public void onIOException(IOException arg0) {
				handler.sendEmptyMessage(0);
				}

			@Override
			public void onError(WeiboException arg0) {
				handler.sendEmptyMessage(0);
				
			}
            
			@Override
			public void onComplete(String arg0) {
				handler.sendEmptyMessage(1);	
			}

		});
	}

	/*
	 * 上传并发布一条新微博
	 */
	private void TencentUpload(StatusesAPI api, String file) {
		dialog.show();
		// 下载图片
		if (flag == true) {

			file = DownloadUtils.download(file);
			if (file == null) {
				Tencentupdate(api);
				return;
			}
		} else {
			File fl = new File(file);
			if (!fl.exists()) {
				Tencentupdate(api);
				return;
			}
		}
		String status=shareContent;
		// Upload
		String pic = file;
		String lon ="";
		String lat ="";
		api.upload(status, pic, lon, lat, new RequestListener() {
			
			@Override
			public void onIOException(IOException arg0) {
				handler.sendEmptyMessage(0);
			}
			
			@Override
			public void onError(WeiboException arg0) {
				handler.sendEmptyMessage(0);
			}
			
			@Override
			public void onComplete(String arg0) {
				handler.sendEmptyMessage(1);
			}
		});

	}
	
    /*
     * 微信分享
     */
    private void sendWXMessage(){
		// A new WeChat API object is created and registered on every share, with the id read in
		// onCreate.
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
		// When openWXApp returns false, only an "not installed" toast is shown and the progress
		// dialog never opens.
		if(api.openWXApp()){
			// 发送信息到微信
			   dialog.show();
				String text = shareContent;
				// 初始化一个WXTextObject对象
				WXTextObject textobject = new WXTextObject();
				textobject.text = text;

				// 用WXTextObject对象初始化一个WXMediaMessage对象
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = textobject;
				// The same text serves as both the text object and the description.
				msg.description = text;

				// 构造一个Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
				req.message = msg;
				// WXSceneTimeline posts to Moments rather than to a single chat.
				req.scene = SendMessageToWX.Req.WXSceneTimeline; // 分享到朋友圈

				// 调用api接口发送数据到微信
				handler.sendEmptyMessage(api.sendReq(req) ? 1 : 0);
		}else{
			Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The transaction id is the type followed by the millisecond clock, e.g. "text" plus the
	 * current milliseconds; a null type gives the milliseconds alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
