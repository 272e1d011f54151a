/*
 * Robolectric tests that walk from the menu grid through the business list into the web page
 * screen, then share pages, products and articles to Weibo and WeChat. Each screen is built by
 * hand from the intent the previous screen started, and the helpers reach the share popup through
 * the application shadow. Sends are read from the static lists StatusesAPI.POSTED and
 * WXAPIFactory.SENT. The test takes each list's size before an action and compares it with the
 * size after, so entries from earlier steps do not matter.
 */
package com.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.assistant.BaseApp;
import com.android.sina.ShareDialog;
import com.android.sina.SinaUtils;
import com.android.xztechan.R;
import com.android.xztechan.TestSupport;
import com.tordero.netschool.ConstantValue;
import com.tordero.netschool.activity.ArticleDetailActivity;
import com.tordero.netschool.activity.ProductDetailActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.weibo.sdk.android.api.StatusesAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** 特色业务页面，以及网页、产品、文章分享到微博和微信 */
@RunWith(RobolectricTestRunner.class)
public class BusinessSharingTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	@Test
	public void businessEntryOpensPagesThatOpenInWebView() {
		Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		AdapterView<?> grid = (AdapterView<?>) menu.findViewById(R.id.gridview);
		// The grid fills after its data load, so the test waits for a non-empty adapter before
		// clicking the first entry.
		TestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getCount() > 0);
		grid.performItemClick(null, 0, 0);
		// Under Robolectric the click only records the start; the test reads that intent and
		// builds the next screen itself.
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(OprationActivity.class.getName(), intent.getComponent().getClassName());

		Activity web = openPage(intent, 0);
		assertEquals("婚宴服务", ((TextView) web.findViewById(R.id.includtitle)).getText().toString());
		WebView webView = (WebView) web.findViewById(R.id.webview);
		// Row 0 of the list maps to business/1.html under the service base URL; row 2 maps to
		// business/3.html.
		assertEquals(BaseApp.APP_SERVICE + "business/1.html", shadowOf(webView).getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.findViewById(R.id.morebtn).getVisibility());
		// 页面里的链接在同一个 WebView 里打开
		String link = BaseApp.APP_SERVICE + "business/2.html";
		// True means the client handled the link, and the last loaded URL shows it was loaded into
		// the same view.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
		assertEquals(link, shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void businessListChangesOnlyWhenItIsTold() {
		List<Runnable> loads = new ArrayList<>();
		// Captures each AsyncTask's background work instead of running it; resetting to null right
		// after setup lets later tasks run normally.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		Activity list = Robolectric.buildActivity(OprationActivity.class, businessIntent()).setup().get();
		ShadowPausedAsyncTask.overrideExecutor(null);
		AdapterView<?> lv = (AdapterView<?>) list.findViewById(R.id.ListView);
		// 后台取完，还没回到界面线程：列表和它的适配器说的条数一样
		loads.get(0).run();
		assertEquals(lv.getCount(), lv.getAdapter().getCount());
		// Once the main looper handles the finished load, the list shows all three businesses.
		TestSupport.waitUntil(() -> lv.getCount() == 3);
	}

	@Test
	public void pageSharedToWeiboSignsInAndPostsWithPicture() {
		Activity web = openPage(businessIntent(), 0);
		String[] post = shareToWeibo(web, R.id.morebtn);
		assertEquals(BaseApp.APP_SERVICE + "business/1.html", post[0]);
		// The second element is a local file path, so the picture was downloaded before posting.
		assertTrue(new File(post[1]).isFile());
		// 新发的令牌已存下，下次直接用
		assertNotNull(SinaUtils.getTooken(web));
	}

	@Test
	public void storedTokenIsReusedAndMissingPictureFallsBackToText() {
		// Seeds a saved token, with 3600 as its expiry value, before the screen opens; the last
		// assertion shows the share used it and left it in place.
		SinaUtils.putToSharedPreferences(RuntimeEnvironment.getApplication(), "stored-token", "3600");
		// 第三个业务页面没有图片：下载失败后发纯文字
		Activity web = openPage(businessIntent(), 2);
		String[] post = shareToWeibo(web, R.id.morebtn);
		assertEquals(BaseApp.APP_SERVICE + "business/3.html", post[0]);
		assertNull(post[1]);
		assertEquals("stored-token", SinaUtils.getTooken(web));
	}

	@Test
	public void pageSharedToWeChatMomentsOnlyWhenInstalled() {
		Activity web = openPage(businessIntent(), 0);
		// Measured before the click, so the test can prove nothing was sent while WeChat is not
		// installed.
		int sent = WXAPIFactory.SENT.size();
		web.findViewById(R.id.morebtn).performClick();
		popupButton(R.id.btn_video).performClick();
		assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, WXAPIFactory.SENT.size());

		installWeChat();
		assertEquals(BaseApp.APP_SERVICE + "business/1.html", shareToWeChat(web, R.id.morebtn));
	}

	@Test
	public void productPageSharesThroughShareDialog() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChanPinDetail.class);
		intent.putExtra("cateSon", "101");
		intent.putExtra("classNames", "product");
		intent.putExtra("name", "豪华大床房");
		Activity detail = Robolectric.buildActivity(ChanPinDetail.class, intent).setup().get();
		AdapterView<?> gallery = (AdapterView<?>) detail.findViewById(R.id.home_gallery);
		TestSupport.waitUntil(() -> gallery.getAdapter() != null);
		assertEquals(2, gallery.getCount());
		assertEquals("0571-88000101", ((TextView) detail.findViewById(R.id.chanpin_del_time)).getText().toString());

		detail.findViewById(R.id.sharebtn).performClick();
		// The share button opens ShareDialog as an activity, built here from that intent.
		Intent share = shadowOf(detail).getNextStartedActivity();
		Activity dialog = Robolectric.buildActivity(ShareDialog.class, share).setup().get();
		// The dialog's list is the first child of its content view: position 1 sends to WeChat and
		// position 0 posts to Weibo, as the SENT and POSTED counts show.
		AdapterView<?> list = (AdapterView<?>) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		installWeChat();
		int sent = WXAPIFactory.SENT.size();
		list.performItemClick(null, 1, 1);
		assertEquals(sent + 1, WXAPIFactory.SENT.size());
		int posted = StatusesAPI.POSTED.size();
		list.performItemClick(null, 0, 0);
		// The Weibo post completes asynchronously, so the test waits for a new post and for the
		// dialog to finish, then compares the post with the content extra.
		TestSupport.waitUntil(() -> StatusesAPI.POSTED.size() > posted && dialog.isFinishing());
		assertEquals(share.getStringExtra("content"), StatusesAPI.POSTED.get(posted)[0]);
	}

	@Test
	public void productAndArticleDetailsShareTheirPages() {
		installWeChat();
		// Product and article details share the server's echo page, whose query names the class
		// and the category.
		String echo = ConstantValue.serverUrl + "?m=Interface&a=echoHtml&className=";
		Activity product = openDetail(ProductDetailActivity.class, "101");
		assertEquals(echo + "product&cateSon=101", shareToWeibo(product, R.id.jbt_share)[0]);
		assertEquals(echo + "product&cateSon=101", shareToWeChat(product, R.id.jbt_share));

		Activity article = openDetail(ArticleDetailActivity.class, "201");
		assertEquals(echo + "article&cateSon=201", shareToWeibo(article, R.id.jbt_share)[0]);
		assertEquals(echo + "article&cateSon=201", shareToWeChat(article, R.id.jbt_share));

		// 单图模式的产品（productDetailStyle 0）分享固定的一句话
		Activity single = openDetail(ProductDetailActivity.class, "102");
		assertEquals("这应用不错", shareToWeibo(single, R.id.jiv_product_share)[0]);
		assertEquals("这应用不错", shareToWeChat(single, R.id.jiv_product_share));
	}

	// ---- helpers ----

	private static Activity openDetail(Class<? extends Activity> screen, String cateSon) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra("cateSon", cateSon);
		intent.putExtra("isTimeShow", "0");
		Activity detail = Robolectric.buildActivity(screen, intent).setup().get();
		TestSupport.waitUntil(() -> detail.findViewById(R.id.rootview) != null);
		return detail;
	}

	/** 点分享按钮和弹出框里的微信，返回交给微信的文字 */
	private static String shareToWeChat(Activity activity, int shareButton) {
		int sent = WXAPIFactory.SENT.size();
		activity.findViewById(shareButton).performClick();
		// In the share popup, btn_video is the WeChat choice and btn_photo is Weibo.
		popupButton(R.id.btn_video).performClick();
		assertEquals(sent + 1, WXAPIFactory.SENT.size());
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(sent);
		// The request must target the timeline scene, and its payload must be a text object.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		return ((WXTextObject) req.message.mediaObject).text;
	}

	private static Intent businessIntent() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OprationActivity.class);
		intent.putExtra("name", "特色业务");
		return intent;
	}

	/** 打开业务列表，点第 row 行，返回打开的网页界面 */
	private static Activity openPage(Intent intent, int row) {
		Activity list = Robolectric.buildActivity(OprationActivity.class, intent).setup().get();
		AdapterView<?> lv = (AdapterView<?>) list.findViewById(R.id.ListView);
		// Waits until the list holds more than row entries, so clicking position row is valid.
		TestSupport.waitUntil(() -> lv.getCount() > row);
		lv.performItemClick(null, row, row);
		Intent page = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
	}

	private static View popupButton(int id) {
		// Reads the most recently shown popup window, the one just opened by the share button.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** 点分享按钮和弹出框里的微博，等到发出；返回发出的 {文字, 图片} */
	private static String[] shareToWeibo(Activity activity, int shareButton) {
		int posted = StatusesAPI.POSTED.size();
		// Clears earlier toasts so the wait below ends only on the success toast from this share.
		ShadowToast.reset();
		activity.findViewById(shareButton).performClick();
		popupButton(R.id.btn_photo).performClick();
		TestSupport.waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		Dialog sharing = ShadowDialog.getLatestDialog();
		// The dialog shown while sharing must be closed by the time success is reported.
		assertFalse(sharing.isShowing());
		assertEquals(posted + 1, StatusesAPI.POSTED.size());
		// Returns the newly added post as {text, picture path}; the path is null when no picture
		// was attached.
		return StatusesAPI.POSTED.get(posted);
	}

	private static void installWeChat() {
		PackageInfo info = new PackageInfo();
		// Registering this package with the shadow package manager makes the share code treat
		// WeChat as installed.
		info.packageName = "com.tencent.mm";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
}
