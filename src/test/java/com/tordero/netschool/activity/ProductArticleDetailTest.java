/*
 * Opens ProductDetailActivity and ArticleDetailActivity with Robolectric by their 'cateSon' extra,
 * plus 'isTimeShow' for articles, and checks what they show once the test server answers:
 * pictures, texts, body pages, the phone, map and share buttons, picture download, favourites and
 * the error alerts. start() builds a screen, and openProduct() or openArticle() wait until its
 * data has arrived before a test touches it. Alerts are found through Robolectric's dialog shadows
 * and share pop-ups through the window manager's list of views. The server hooks emptyActions and
 * brokenActions force empty or broken answers and are removed in a finally block.
 */
package com.tordero.netschool.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.xztechan.R;
import com.android.xztechan.TestSupport;
import com.tordero.netschool.adapter.ImageLoader;
import com.tordero.netschool.bean.CompanyInfo;
import com.tordero.netschool.utils.HttpClientUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: product and article details against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ProductArticleDetailTest {

	/** Style 0: full-screen pager with "n/m", a tap toggles header and footer, "more info" and back. */
	@Test
	public void pictureViewTogglesAndSwitchesToDetail() {
		Activity a = openProduct("102");
		TextView index = a.findViewById(R.id.jiv_product_detail_index);
		// Product 102 has three pictures, so the index reads '1/3', and moving the pager to item 1
		// makes it '2/3'.
		assertEquals("1/3", index.getText().toString());
		assertEquals("行政套房", text(a, R.id.jiv_product_detail_theme));
		ViewPager pager = a.findViewById(R.id.jiv_product_detail_image);
		pager.setCurrentItem(1);
		assertEquals("2/3", index.getText().toString());

		// A tap on the page hides header and footer, and a second tap brings them back.
		pager.getChildAt(0).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.jrl_header_layer).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.jrl_bottom_layer).getVisibility());
		pager.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.jrl_header_layer).getVisibility());

		// Pop-ups are counted before and after, since earlier ones may still be on screen.
		int popups = sharePopups();
		a.findViewById(R.id.jiv_product_share).performClick();
		assertEquals(popups + 1, sharePopups());

		// 'More info' switches to the detail layer; go-back returns to the picture layer without
		// finishing, and only the back key then finishes.
		a.findViewById(R.id.jiv_product_detail_getMoreInfo).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.jll_multifunction_layer).getVisibility());
		assertEquals("行政套房", text(a, R.id.jtv_productName));
		a.findViewById(R.id.jbt_goback).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.jrl_bigPic_layer).getVisibility());
		assertTrue(!a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	/** Style 1: name, description page, phone, map, share, a tap on a picture opens BigPicActivity. */
	@Test
	public void detailViewButtons() {
		Activity a = openProduct("101");
		assertEquals("豪华大床房", text(a, R.id.jtv_productName));
		assertEquals("1/2", text(a, R.id.jtv_multifunction_productPicIndex));
		// The description page is the server's echoHtml page for this product.
		assertEquals(TestSupport.server().baseUrl() + "index.php?m=Interface&a=echoHtml&className=product&cateSon=101",
				shadowOf((WebView) a.findViewById(R.id.jwv_productDesc)).getLastLoadedUrl());

		a.findViewById(R.id.jtv_phoneNum).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The phone text opens the dialer with the number, without placing a call.
		assertEquals("tel:0571-88000101", dial.getDataString());

		a.findViewById(R.id.jtv_productAddr).performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(MapGuideActivity.class.getName(), map.getComponent().getClassName());
		CompanyInfo place = (CompanyInfo) map.getSerializableExtra("companyInfo");
		// The address opens the map with the product's coordinates packed as a CompanyInfo.
		assertEquals(30.259, place.getLatitude(), 1e-9);
		assertEquals(120.164, place.getLongitude(), 1e-9);

		int popups = sharePopups();
		a.findViewById(R.id.jbt_share).performClick();
		assertEquals(popups + 1, sharePopups());

		ViewPager pager = a.findViewById(R.id.jvp_multifunction_productPic);
		// Tapping page 1 passes both picture paths and opens BigPicActivity on that same page.
		pager.getChildAt(1).performClick();
		Intent big = shadowOf(a).getNextStartedActivity();
		assertEquals(BigPicActivity.class.getName(), big.getComponent().getClassName());
		assertArrayEquals(new String[] { "/uploads/product/101a.png", "/uploads/product/101b.png" },
				big.getStringArrayExtra("imageUrls"));
		Activity bigPic = Robolectric.buildActivity(BigPicActivity.class, big).setup().get();
		ViewPager bigPager = bigPic.findViewById(R.id.jvp_bigPic_pager);
		assertEquals(2, bigPager.getAdapter().getCount());
		assertEquals(1, bigPager.getCurrentItem());

		// 没有电话和地址的产品不显示这两个按钮
		Activity noPlace = openProduct("104");
		assertEquals(View.GONE, noPlace.findViewById(R.id.jtv_phoneNum).getVisibility());
		assertEquals(View.GONE, noPlace.findViewById(R.id.jtv_productAddr).getVisibility());

		// 有地址但没有坐标的产品：点地址不打开地图
		Activity noMap = openProduct("109");
		// Product 109 opens on the picture view, so 'more info' is clicked first; with an address
		// but no coordinates no activity is started.
		noMap.findViewById(R.id.jiv_product_detail_getMoreInfo).performClick();
		noMap.findViewById(R.id.jtv_productAddr).performClick();
		assertNull(shadowOf(noMap).getNextStartedActivity());
	}

	/** The current picture is saved under the app's name: from the loader's cache, and without it over HTTP; a picture missing on the server fails. */
	@Test
	public void downloadPicture() {
		Activity a = openProduct("105");
		ImageView page = (ImageView) ((ViewPager) a.findViewById(R.id.jiv_product_detail_image)).getChildAt(0);
		// The page shows the loading placeholder until its picture arrives; drawables built from
		// the same resource share a ConstantState, so a different one means the picture has
		// loaded.
		Drawable.ConstantState loading = a.getDrawable(R.drawable.def_icon_pager).getConstantState();
		TestSupport.waitUntil(() -> page.getDrawable().getConstantState() != loading);
		// Downloads land in a folder named after the app on external storage, under the picture's
		// file name.
		File saved = new File(Environment.getExternalStorageDirectory(), a.getString(R.string.app_name) + "/105a.png");

		a.findViewById(R.id.jiv_product_detail_download).performClick();
		TestSupport.waitUntil(() -> "下载完毕".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(saved.length() > 0);

		// Both the loader's cached file and the saved copy are deleted, so the second download
		// can't be served from the cache.
		File cached = ImageLoader.getInstance().getImageFile("/uploads/product/105a.png");
		if (cached != null) {
			assertTrue(cached.delete());
		}
		assertTrue(saved.delete());
		a.findViewById(R.id.jiv_product_detail_download).performClick();
		TestSupport.waitUntil(() -> saved.length() > 0);

		Activity missing = openProduct("109");
		missing.findViewById(R.id.jiv_product_detail_download).performClick();
		TestSupport.waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		// Product 109's picture is absent on the server, and no file may be left behind under its
		// name.
		assertFalse(new File(saved.getParentFile(), "109a.webp").exists());
	}

	/** Article: title, the date only when isTimeShow is "0", the body page, the share pop-up. */
	@Test
	public void articleShowsTitleDateAndBody() {
		Activity a = openArticle("201", "0");
		assertEquals("酒店荣获年度服务奖", text(a, R.id.jtv_article_title));
		assertEquals(View.VISIBLE, a.findViewById(R.id.jtv_articleTime).getVisibility());
		// Of the shown date only the day '24' is checked.
		assertTrue(text(a, R.id.jtv_articleTime).contains("24"));
		assertEquals(TestSupport.server().baseUrl() + "index.php?m=Interface&a=echoHtml&className=article&cateSon=201",
				shadowOf((WebView) a.findViewById(R.id.jwv_article_detail)).getLastLoadedUrl());
		int popups = sharePopups();
		a.findViewById(R.id.jbt_share).performClick();
		assertEquals(popups + 1, sharePopups());

		Activity noDate = openArticle("202", "1");
		assertEquals(View.GONE, noDate.findViewById(R.id.jtv_articleTime).getVisibility());
	}

	/** WeChat installed: once the request is handed to it, the "sharing" dialog goes away. */
	@Test
	public void weChatShareClosesTheSharingDialog() {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		weChat.applicationInfo = new ApplicationInfo();
		weChat.applicationInfo.packageName = weChat.packageName;
		// Installing a package with this name makes the app find the share target present.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
		for (Activity a : new Activity[] { openProduct("101"), openArticle("201", "0") }) {
			a.findViewById(R.id.jbt_share).performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.btn_video).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	/** Logged in: a product and an article go into the account's list on the server; twice is "already there". */
	@Test
	public void addToFavouritesWhenLoggedIn() {
		// A unique account name starts with an empty favourites list on the server, so the final
		// list holds just these two.
		String user = "fav" + System.nanoTime();
		// Storing 'userCount' in the 'config' preferences makes the screens treat the user as
		// logged in.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putString("userCount", user).commit();

		Activity product = openProduct("101");
		product.findViewById(R.id.jbt_head_right).performClick();
		waitForAlert("添加收藏夹成功!");
		product.findViewById(R.id.jbt_head_right).performClick();
		// Adding the same product again gives the 'already in your favourites' alert.
		waitForAlert("已经存在于您的收藏夹!");

		Activity article = openArticle("203", "0");
		article.findViewById(R.id.jbt_head_right).performClick();
		waitForAlert("添加收藏夹成功!");

		Map<String, String> params = new HashMap<String, String>();
		params.put("userCount", user);
		// The list is read back from the server directly, in the order the items were added.
		String list = HttpClientUtil.httpClientPost("m=Interface&a=favoriteList", params);
		assertEquals("[product 101, article 203]", JSON.parseArray(list, JSONObject.class).stream()
				.map(f -> f.getString("className") + " " + f.getString("ID")).toList().toString());
	}

	/** Logged out: the favourite button opens LoginActivity, naming the screen to return to. */
	@Test
	public void favouriteLoggedOutOpensLogin() {
		Activity product = openProduct("102");
		// In the picture view the favourite button is this one; each screen starts LoginActivity
		// with its own class name under 'classname'.
		product.findViewById(R.id.jiv_product_detail_favorite).performClick();
		Intent login = shadowOf(product).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(ProductDetailActivity.class.getName(), login.getStringExtra("classname"));

		Activity article = openArticle("201", "0");
		article.findViewById(R.id.jbt_head_right).performClick();
		login = shadowOf(article).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(ArticleDetailActivity.class.getName(), login.getStringExtra("classname"));
	}

	/** An unknown product ends, after the retries, in an alert whose OK closes the screen; id 0 is refused and back closes it; a busy server's page is no data. */
	@Test
	public void unknownProductAndEmptyAnswers() {
		Activity unknown = start(ProductDetailActivity.class, "999", null);
		// After the screen's retries, id 999 ends in the busy-server alert, whose OK finishes the
		// screen.
		AlertDialog alert = waitForAlert("服务器繁忙,请稍后再试");
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitUntil(unknown::isFinishing);

		Activity none = start(ProductDetailActivity.class, "0", null);
		// Id 0 gets the 'product does not exist' alert, and back closes the screen.
		waitForAlert("该产品不存在");
		none.onBackPressed();
		assertTrue(none.isFinishing());

		// With articleDetail answered empty and productDetail broken, both screens show a
		// busy-server alert; the article's text ends in '!' and the product's does not.
		TestSupport.server().emptyActions.add("articleDetail");
		TestSupport.server().brokenActions.add("productDetail");
		try {
			start(ArticleDetailActivity.class, "201", "0");
			waitForAlert("服务器繁忙,请稍后再试!");
			start(ProductDetailActivity.class, "101", null);
			waitForAlert("服务器繁忙,请稍后再试");
		} finally {
			TestSupport.server().emptyActions.remove("articleDetail");
			TestSupport.server().brokenActions.remove("productDetail");
		}
	}

	private static Activity start(Class<? extends Activity> screen, String cateSon, String isTimeShow) {
		TestSupport.server();
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), screen.getName());
		intent.putExtra("cateSon", cateSon);
		// isTimeShow is only an article extra, so products pass null and it is left out.
		if (isTimeShow != null) {
			intent.putExtra("isTimeShow", isTimeShow);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens a product as the lists do and waits for its picture index. */
	private static Activity openProduct(String id) {
		Activity a = start(ProductDetailActivity.class, id, null);
		// The picture index view is awaited as the sign that the product page has been built.
		TestSupport.waitUntil(() -> a.findViewById(R.id.jiv_product_detail_index) != null);
		return a;
	}

	private static Activity openArticle(String id, String isTimeShow) {
		Activity a = start(ArticleDetailActivity.class, id, isTimeShow);
		TestSupport.waitUntil(() -> a.findViewById(R.id.jtv_article_title) != null);
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static AlertDialog waitForAlert(String message) {
		TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(alert);
		return alert;
	}

	/** Share pop-ups (layout photo_or_video) now on screen. */
	private static int sharePopups() {
		int n = 0;
		// Any shown root view containing btn_video counts as a share pop-up.
		for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (v.isShown() && v.findViewById(R.id.btn_video) != null) {
				n++;
			}
		}
		return n;
	}
}
