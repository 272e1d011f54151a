/*
 * Drives the registration, login, account-history and favourites screens under Robolectric against
 * the test server from TestSupport.server(), and checks both what the screens show and what the
 * server holds afterwards. Most tests create a fresh account over HTTP with account() and post(),
 * open activities with start(), and follow the intents those activities launch with next(). The
 * logged-in user is read from the "config" shared preferences through userCount(). Asynchronous
 * results are awaited with TestSupport.waitUntil on a toast, an alert message or a view state.
 * Failure cases add action names to the server's emptyActions or brokenActions sets and remove
 * them in finally blocks, so later tests get normal answers.
 */
package com.tordero.netschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.xztechan.R;
import com.android.xztechan.TestSupport;
import com.tordero.netschool.GloableParams;
import com.tordero.netschool.bean.UserInfo;
import com.tordero.netschool.engin.LoginEngin;
import com.tordero.netschool.engin.RegistEngin;
import com.tordero.netschool.factory.BaseFactory;
import com.tordero.netschool.utils.CheckNumImgUtil;
import com.tordero.netschool.utils.HttpClientUtil;
import com.tordero.netschool.utils.MD5Util;
import com.tordero.netschool.utils.StreamUtils;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: registering, logging in, the account history, and favourites. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	/**
	 * Shared source for newNumber(); random numbers let every test register accounts that are not
	 * already on the server.
	 */
	private static final Random RANDOM = new Random();

	@Before
	public void setUp() {
		// Runs before every test so the server answers the first request an activity makes; tests
		// call it again to reach its emptyActions and brokenActions sets.
		TestSupport.server();
	}

	@Test
	public void aNewNumberRegistersAndIsLoggedIn() {
		Activity main = start(MainActivity.class, null);
		main.findViewById(R.id.jbt_main_login).performClick();
		// Started from the intent MainActivity launched, so login sees the same extras the real
		// flow passes.
		LoginActivity login = start(LoginActivity.class, next(main));
		login.findViewById(R.id.jbt_head_right).performClick();
		// The header's right button in login leaves for registration, and the registration screen
		// is then built from the intent login started.
		assertTrue(login.isFinishing());
		RegistActivity regist = start(RegistActivity.class, next(login));
		String number = newNumber();
		// GloableParams.checkNum holds the captcha value the form compares against, so passing it
		// always gets past the captcha check.
		fillRegist(regist, number, "secret1", "secret1", GloableParams.checkNum);
		regist.findViewById(R.id.jbt_regist).performClick();
		TestSupport.waitUntil(() -> "账号注册成功,并已自动登录".equals(alert()));
		// A successful registration also logs in: the number is already stored in the config
		// preferences before the alert is confirmed.
		assertEquals(number, userCount());
		// Confirming the success alert is what finishes the registration screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitUntil(regist::isFinishing);
		// 密码以 MD5 存在服务器上
		assertEquals("{\"errorCode\":0}", post("login", "userCount", number, "password", MD5Util.getMD5("secret1")));
	}

	@Test
	public void registrationChecksRunInOrder() {
		// A number that is already registered, used at the end to reach the server's duplicate
		// check.
		String taken = account("secret1");
		RegistActivity regist = start(RegistActivity.class, null);
		String number = newNumber();
		// Each call fills every field and expects the toast of the first failing check, so the
		// order is pinned: completeness, phone format, password of at least 6 characters, captcha
		// present, captcha correct, then matching passwords.
		clickRegist(regist, "", "secret1", "secret1", "", "请完整填写注册资料!");
		clickRegist(regist, "12345", "secret1", "secret1", "", "用户名必须为手机号码!");
		clickRegist(regist, number, "abc", "abc", "", "密码长度最少为6位!");
		clickRegist(regist, number, "secret1", "secret1", "", "请输入验证码!");
		// Picks a captcha that always differs from the shown one: "1111" when the shown one is
		// "0000", otherwise "0000".
		String wrong = GloableParams.checkNum.equals("0000") ? "1111" : "0000";
		clickRegist(regist, number, "secret1", "secret1", wrong, "验证码输入不正确!");
		// A wrong captcha clears the password but keeps the number, so the user only retypes the
		// secret.
		assertEquals("", text(regist, R.id.jet_regist_password));
		assertEquals(number, text(regist, R.id.jet_regist_usercount));
		clickRegist(regist, number, "secret1", "secret2", GloableParams.checkNum, "两次密码输入不一致!");
		// Mismatched passwords are caught locally: nobody is logged in, and the server still
		// refuses the number with errorCode 1 because it was never registered.
		assertNull(userCount());
		assertEquals("{\"errorCode\":1}", post("login", "userCount", number, "password", MD5Util.getMD5("secret1")));

		// Clears old toasts so the wait below cannot be satisfied by one shown earlier.
		ShadowToast.reset();
		fillRegist(regist, taken, "secret2", "secret2", GloableParams.checkNum);
		regist.findViewById(R.id.jbt_regist).performClick();
		// The duplicate check needs the server's answer, so this toast arrives asynchronously and
		// nobody is logged in afterwards.
		TestSupport.waitUntil(() -> "该号码已经注册!".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(userCount());
	}

	@Test
	public void anotherAccountLogsInFromTheHomeGrid() {
		String number = account("secret1");
		Activity main = start(MainActivity.class, null);
		main.findViewById(R.id.jbt_main_login).performClick();
		LoginActivity login = start(LoginActivity.class, next(main));
		login(login, number, "secret1");
		TestSupport.waitUntil(() -> "登陆成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(number, userCount());
		// A login started from the main grid continues to HomeActivity.
		assertEquals("com.android.ui.HomeActivity", next(login).getComponent().getClassName());

		// 同一账号再次登录被拒绝
		LoginActivity again = start(LoginActivity.class, null);
		// The refusal is asserted right after the click with no wait, so it is shown without a
		// server round trip.
		login(again, number, "secret1");
		assertEquals("账号" + number + "已经登录", alert());
	}

	@Test
	public void loginRefusesWrongCaptchaAndWrongPassword() {
		String number = account("secret1");
		LoginActivity login = start(LoginActivity.class, null);
		// An empty number is refused by the first check even though the captcha is right.
		fillLogin(login, "", "secret1", GloableParams.checkNum);
		login.findViewById(R.id.jbt_login).performClick();
		// The checks up to the captcha are all asserted without waiting, so they run before any
		// request.
		assertEquals("请输入用户名或密码!", ShadowToast.getTextOfLatestToast());
		fillLogin(login, number, "secret1", "");
		login.findViewById(R.id.jbt_login).performClick();
		assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());
		String wrong = GloableParams.checkNum.equals("0000") ? "1111" : "0000";
		fillLogin(login, number, "secret1", wrong);
		login.findViewById(R.id.jbt_login).performClick();
		assertEquals("验证码不正确,请重新输入!", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(login, R.id.jet_password));

		// Reset so only the server's answer to the wrong password can end the wait.
		ShadowToast.reset();
		login(login, number, "wrong12");
		TestSupport.waitUntil(() -> "用户名或密码错误!".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(userCount());
		// A wrong password, like a wrong captcha, clears the password field and logs nobody in.
		assertEquals("", text(login, R.id.jet_password));
	}

	@Test
	public void accountHistoryChoosesAndDeletes() {
		String first = account("secret1");
		String second = account("secret1");
		LoginActivity login = start(LoginActivity.class, null);
		login(login, first, "secret1");
		TestSupport.waitUntil(() -> first.equals(userCount()));
		// Each login needs a fresh LoginActivity because the previous one has finished after
		// success.
		login = start(LoginActivity.class, null);
		login(login, second, "secret1");
		TestSupport.waitUntil(() -> second.equals(userCount()));

		login = start(LoginActivity.class, null);
		ListView rows = openHistory(login);
		// Both logged-in numbers are kept in the history, one row each.
		assertEquals(2, rows.getAdapter().getCount());
		// 新的在前
		assertEquals(second, name(row(rows, 0)));
		// Choosing a row puts its number into the user field and closes the popup.
		row(rows, 1).performClick();
		assertEquals(first, text(login, R.id.jet_usercount));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		rows = openHistory(login);
		// The row's delete button removes that entry from the open list at once.
		row(rows, 0).findViewById(R.id.delete).performClick();
		assertEquals(1, rows.getAdapter().getCount());
		// A new LoginActivity still shows only the first number, so the deletion was stored and
		// not just removed from the adapter.
		assertEquals(first, name(row(openHistory(start(LoginActivity.class, null)), 0)));
	}

	@Test
	public void favouriteFromADetailScreenReturnsThereAfterLogin() {
		String number = account("secret1");
		ProductDetailActivity product = start(ProductDetailActivity.class,
				new Intent().putExtra("cateSon", "101"));
		// The detail screen fills its views after loading, so the header button may not exist
		// right after setup.
		TestSupport.waitUntil(() -> product.findViewById(R.id.jbt_head_right) != null);
		product.findViewById(R.id.jbt_head_right).performClick();
		// Tapping the favourite button while logged out launches login instead of adding.
		LoginActivity login = start(LoginActivity.class, next(product));
		login(login, number, "secret1");
		TestSupport.waitUntil(login::isFinishing);
		// Login finishes without starting anything, which returns the user to the detail screen
		// they came from.
		assertNull(next(login));
		product.findViewById(R.id.jbt_head_right).performClick();
		TestSupport.waitUntil(() -> "添加收藏夹成功!".equals(alert()));

		// Clearing the preferences logs the user out before the article case.
		getConfig().edit().clear().commit();
		ArticleDetailActivity article = start(ArticleDetailActivity.class,
				new Intent().putExtra("cateSon", "201"));
		TestSupport.waitUntil(() -> article.findViewById(R.id.jbt_head_right) != null);
		article.findViewById(R.id.jbt_head_right).performClick();
		Intent toLogin = next(article);
		// The article passes its own class name as "classname" so login knows where the user is
		// returning to.
		assertEquals("com.tordero.netschool.activity.ArticleDetailActivity", toLogin.getStringExtra("classname"));
		login = start(LoginActivity.class, toLogin);
		login(login, number, "secret1");
		TestSupport.waitUntil(login::isFinishing);
		assertNull(next(login));
		article.findViewById(R.id.jbt_head_right).performClick();
		TestSupport.waitUntil(() -> "添加收藏夹成功!".equals(alert()));
		// Both detail screens added to the same account, giving two favourites on the server.
		assertEquals(2, JSON.parseArray(post("favoriteList", "userCount", number)).size());
	}

	@Test
	public void favouritesAskForLoginFirst() {
		String number = account("secret1");
		Activity main = start(MainActivity.class, null);
		main.findViewById(R.id.jbt_main_favorite).performClick();
		// A controller is kept so the test can drive the favourites screen through stop and
		// restart later.
		ActivityController<FavoriteActivity> favorites =
				Robolectric.buildActivity(FavoriteActivity.class, next(main)).setup();
		// Opening favourites while logged out launches login at once, tagged with the favourites
		// class name.
		Intent toLogin = next(favorites.get());
		assertEquals("com.tordero.netschool.activity.FavoriteActivity", toLogin.getStringExtra("classname"));

		// 从登录页返回而未登录：提示可点去登录
		favorites.pause().stop().restart().resume();
		// Coming back without logging in leaves the hint, which itself leads to login.
		TextView hint = favorites.get().findViewById(R.id.jtv_favorite_empty_hint);
		assertEquals("您还没有登录,去登录!", hint.getText().toString());
		hint.performClick();
		LoginActivity login = start(LoginActivity.class, next(favorites.get()));
		login(login, number, "secret1");
		TestSupport.waitUntil(login::isFinishing);
		assertNull(next(login));

		// The restart after a successful login reloads the list, which for a new account is empty.
		favorites.pause().stop().restart().resume();
		TestSupport.waitUntil(() -> "收藏夹是空的".equals(
				((TextView) favorites.get().findViewById(R.id.jtv_favorite_empty_hint)).getText().toString()));
		assertEquals(View.VISIBLE, favorites.get().findViewById(R.id.jtv_favorite_empty_hint).getVisibility());
	}

	@Test
	public void favouritesListInGroupsOpensAndDeletes() {
		String number = account("secret1");
		for (String[] fav : new String[][] { { "article", "201" }, { "product", "103" }, { "article", "202" } }) {
			// Favourites are added straight on the server so the test controls exactly what the
			// list shows.
			post("addFavorite", "className", fav[0], "userCount", number, "cateSon", fav[1]);
		}
		// Storing the number in the preferences counts as logged in without going through the
		// login screen.
		getConfig().edit().putString("userCount", number).commit();
		FavoriteActivity favorites = start(FavoriteActivity.class, null);
		// Five children means two group headers plus three items: article header, two articles,
		// product header, one product.
		TestSupport.waitUntil(() -> favorites.findViewById(R.id.jlv_favorites) != null
				&& ((ListView) favorites.findViewById(R.id.jlv_favorites)).getChildCount() == 5);
		ListView list = favorites.findViewById(R.id.jlv_favorites);
		assertEquals("文章(2)", ((TextView) list.getChildAt(0)).getText().toString());
		assertEquals("酒店荣获年度服务奖", name(list.getChildAt(1), R.id.jtv_favorite_title));
		assertEquals("产品(1)", ((TextView) list.getChildAt(3)).getText().toString());
		assertEquals("西湖醋鱼", name(list.getChildAt(4), R.id.jtv_favorite_title));

		// An item row opens the detail screen matching its group, carrying its ID as "cateSon".
		list.getChildAt(4).performClick();
		Intent detail = next(favorites);
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("103", detail.getStringExtra("cateSon"));
		list.getChildAt(1).performClick();
		detail = next(favorites);
		assertEquals("201", detail.getStringExtra("cateSon"));
		// 收藏夹打开的文章显示时间
		ArticleDetailActivity article = start(ArticleDetailActivity.class, detail);
		TestSupport.waitUntil(() -> article.findViewById(R.id.jtv_articleTime) != null);
		assertEquals(View.VISIBLE, article.findViewById(R.id.jtv_articleTime).getVisibility());

		// 编辑：勾选后返回键退出编辑，不删除
		TextView edit = favorites.findViewById(R.id.jbt_head_right);
		// Entering edit mode turns the header button into the delete action and shows each row's
		// checkbox.
		edit.performClick();
		assertEquals("删除", edit.getText().toString());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.jcb_fav_check).getVisibility());
		list.getChildAt(1).performClick();
		// Back in edit mode only leaves edit mode; the screen stays open and the ticked row is not
		// deleted.
		favorites.onBackPressed();
		assertFalse(favorites.isFinishing());
		assertEquals("编辑", edit.getText().toString());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.jcb_fav_check).getVisibility());

		// Ticks article 201 and product 103, then the second tap on the header sends the deletion.
		edit.performClick();
		list.getChildAt(1).performClick();
		list.getChildAt(4).performClick();
		edit.performClick();
		TestSupport.waitUntil(() -> "删除成功".equals(alert()));
		// Two children remain: the article header and article 202; the product group disappears
		// with its only item.
		TestSupport.waitUntil(() -> list.getChildCount() == 2);
		assertEquals("文章(1)", ((TextView) list.getChildAt(0)).getText().toString());
		assertEquals("夏季优惠活动开始", name(list.getChildAt(1), R.id.jtv_favorite_title));
		JSONArray left = JSON.parseArray(post("favoriteList", "userCount", number));
		assertEquals(1, left.size());
		assertEquals("202", left.getJSONObject(0).getString("ID"));
	}

	@Test
	public void aSubmitGoesOnWhileTheScreenIsStopped() {
		// Registration is clicked and the screen is stopped at once; the request must still finish
		// and log the user in.
		ActivityController<RegistActivity> regist = Robolectric.buildActivity(RegistActivity.class).setup();
		String number = newNumber();
		fillRegist(regist.get(), number, "secret1", "secret1", GloableParams.checkNum);
		regist.get().findViewById(R.id.jbt_regist).performClick();
		regist.pause().stop();
		TestSupport.waitUntil(() -> number.equals(userCount()));

		String other = account("secret1");
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		login(login.get(), other, "secret1");
		login.pause().stop();
		TestSupport.waitUntil(() -> other.equals(userCount()));

		// 提交还没做完界面就关了：提交取消，进度框也关上
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		// The overridden executor never runs submitted tasks, so the registration is still pending
		// when the screen is destroyed.
		ActivityController<RegistActivity> closed = Robolectric.buildActivity(RegistActivity.class).setup();
		fillRegist(closed.get(), newNumber(), "secret1", "secret1", GloableParams.checkNum);
		closed.get().findViewById(R.id.jbt_regist).performClick();
		closed.pause().stop().destroy();
		// Runs what destroy posted to the main looper; the progress dialog must then be closed.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anEmptyOrBusyAnswerIsRetriedOrEndsTheRequest() {
		String number = newNumber();
		// 第一次注册请求得到空内容，重试时服务器恢复
		TestSupport.server().emptyActions.add("register");
		try {
			// Counts reads of the password; on the second read the server stops answering
			// "register" empty, so a later attempt gets a real answer and registration returns 0.
			UserInfo user = new UserInfo(number, "secret1") {
				int asked;

				@Override
				public String getPassword() {
					if (++asked == 2) {
						TestSupport.server().emptyActions.remove("register");
					}
					return super.getPassword();
				}
			};
			assertEquals(0, BaseFactory.getInstance(RegistEngin.class).regist(user, "m=Interface&a=register"));
			TestSupport.server().emptyActions.add("login");
			// With "login" answering empty every time, login ends with 3 instead of retrying
			// forever.
			assertEquals(3, BaseFactory.getInstance(LoginEngin.class).login(new UserInfo(number, "secret1"), "m=Interface&a=login"));
			// 服务器忙时的出错页
			TestSupport.server().brokenActions.add("register");
			// Broken answers make both engines end with 3 as well, for registering and for logging
			// in.
			TestSupport.server().brokenActions.add("login");
			assertEquals(3, BaseFactory.getInstance(RegistEngin.class).regist(new UserInfo(newNumber(), "secret1"), "m=Interface&a=register"));
			assertEquals(3, BaseFactory.getInstance(LoginEngin.class).login(new UserInfo(number, "secret1"), "m=Interface&a=login"));
		} finally {
			TestSupport.server().emptyActions.remove("register");
			TestSupport.server().emptyActions.remove("login");
			TestSupport.server().brokenActions.remove("register");
			TestSupport.server().brokenActions.remove("login");
		}
	}

	@Test
	public void aStreamIsReadWholeAcrossItsChunks() throws Exception {
		// The padding puts the first multi-byte character at byte 1023, so a reader that decoded
		// each 1024-byte chunk separately would split it.
		String text = String.format("%1023s", "") + "收藏夹";
		assertEquals(text, StreamUtils.readStream(new ByteArrayInputStream(text.getBytes())));
	}

	@Test
	public void theCaptchaIsDrawnOnItsBackgroundColour() {
		int background = RuntimeEnvironment.getApplication().getResources().getColor(R.color.check_num_bg);
		// Robolectric's shadow bitmap records drawing calls, so the captcha must have been filled
		// with the check_num_bg colour.
		assertTrue(shadowOf(CheckNumImgUtil.getCheckNumImg()).getDescription().contains("draw color " + background));
	}

	@Test
	public void aSecondDeletionSendsOnlyItsOwnChoice() {
		String number = account("secret1");
		post("addFavorite", "className", "article", "userCount", number, "cateSon", "201");
		post("addFavorite", "className", "article", "userCount", number, "cateSon", "202");
		getConfig().edit().putString("userCount", number).commit();
		// Two articles give three rows in deleteFirstRow: one header plus two items.
		ActivityController<FavoriteActivity> favorites = Robolectric.buildActivity(FavoriteActivity.class).setup();
		deleteFirstRow(favorites.get(), 3, "删除成功");
		// 删除后又收藏了同一篇文章，回到收藏夹再删另一篇
		post("addFavorite", "className", "article", "userCount", number, "cateSon", "201");
		// The restart reloads the list after the re-added favourite, which brings back three rows.
		favorites.pause().stop().restart().resume();
		deleteFirstRow(favorites.get(), 3, "删除成功");
		JSONArray left = JSON.parseArray(post("favoriteList", "userCount", number));
		// Only 201 survives, so the second deletion sent just the row ticked this time and not the
		// earlier choice as well.
		assertEquals(1, left.size());
		assertEquals("201", left.getJSONObject(0).getString("ID"));
		post("addFavorite", "className", "article", "userCount", number, "cateSon", "202");
		favorites.pause().stop().restart().resume();
		// A broken delete answer must end in the busy message instead of success.
		TestSupport.server().brokenActions.add("delFavorites");
		try {
			deleteFirstRow(favorites.get(), 3, "服务器繁忙,请稍后再试");
		} finally {
			TestSupport.server().brokenActions.remove("delFavorites");
		}
	}

	/** Waits for the given rows, ticks the first favourite and deletes it; a recycled row comes back unticked. */
	private static void deleteFirstRow(FavoriteActivity favorites, int rows, String message) {
		// Waits for the reloaded list, since rows arrive from the server after the screen resumes.
		TestSupport.waitUntil(() -> favorites.findViewById(R.id.jlv_favorites) != null
				&& ((ListView) favorites.findViewById(R.id.jlv_favorites)).getChildCount() == rows);
		ListView list = favorites.findViewById(R.id.jlv_favorites);
		View edit = favorites.findViewById(R.id.jbt_head_right);
		edit.performClick();
		list.getChildAt(1).performClick();
		// Binding the ticked view to position 2 must show an unticked box, so a recycled view
		// carries no tick to another row.
		View recycled = list.getAdapter().getView(2, list.getChildAt(1), list);
		CheckBox check = recycled.findViewById(R.id.jcb_fav_check);
		assertFalse(check.isChecked());
		// Binds the same view back to position 1 and clicks through it.
		list.getAdapter().getView(1, recycled, list).performClick();
		edit.performClick();
		TestSupport.waitUntil(() -> message.equals(alert()));
		// Dismissed so the next alert() wait needs a new dialog and cannot match this one.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
	}

	// ---- helpers ----

	static String newNumber() {
		// "139" plus eight zero-padded digits gives an 11-digit number; nextInt 42 gives
		// "13900000042", which passes the phone-number check.
		return "139" + String.format("%08d", RANDOM.nextInt(100000000));
	}

	/** A new account on the server, registered as RegistActivity does it. */
	static String account(String password) {
		String number = newNumber();
		// Registers over HTTP with the MD5 of the password, as the screen sends it, and fails the
		// test unless errorCode is 0.
		assertEquals("{\"errorCode\":0}", post("register", "userCount", number, "password", MD5Util.getMD5(password)));
		return number;
	}

	/**
	 * keyValues alternates key and value; an odd count throws at i + 1, and a repeated key keeps
	 * its last value. For example post("favoriteList", "userCount", n) sends {userCount=n} to
	 * "m=Interface&a=favoriteList".
	 */
	static String post(String action, String... keyValues) {
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		return HttpClientUtil.httpClientPost("m=Interface&a=" + action, params);
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() runs create, start and resume; a null intent starts the activity with no extras.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static Intent next(Activity activity) {
		// Robolectric removes the intent it returns, so each call sees the next launch, and null
		// means nothing more was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	static android.content.SharedPreferences getConfig() {
		// The preferences where the app keeps the logged-in number under "userCount".
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	static String userCount() {
		// Null while nobody is logged in.
		return getConfig().getString("userCount", null);
	}

	static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null unless the latest alert is showing with a message, so waits ignore dialogs already
		// dismissed.
		return dialog != null && dialog.isShowing() && shadowOf(dialog).getMessage() != null
				? shadowOf(dialog).getMessage().toString() : null;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Sets all three login fields without clicking, for tests that check each refusal separately.
	 */
	static void fillLogin(LoginActivity login, String number, String password, String checkNum) {
		((EditText) login.findViewById(R.id.jet_usercount)).setText(number);
		((EditText) login.findViewById(R.id.jet_password)).setText(password);
		((EditText) login.findViewById(R.id.jet_checknum)).setText(checkNum);
	}

	/** Fills the login form with the captcha shown and taps login. */
	static void login(LoginActivity login, String number, String password) {
		// The shown captcha is always used, so only the number and password decide the outcome.
		fillLogin(login, number, password, GloableParams.checkNum);
		login.findViewById(R.id.jbt_login).performClick();
	}

	/**
	 * Sets all four registration fields, replacing whatever an earlier attempt left.
	 */
	private static void fillRegist(RegistActivity regist, String number, String password, String again, String checkNum) {
		((EditText) regist.findViewById(R.id.jet_regist_usercount)).setText(number);
		((EditText) regist.findViewById(R.id.jet_regist_password)).setText(password);
		((EditText) regist.findViewById(R.id.jet_regist_repassword)).setText(again);
		((EditText) regist.findViewById(R.id.jet_regist_checknum)).setText(checkNum);
	}

	/**
	 * The toast is asserted right after the click, so this only suits checks made before any
	 * request.
	 */
	private static void clickRegist(RegistActivity regist, String number, String password, String again,
			String checkNum, String toast) {
		fillRegist(regist, number, password, again, checkNum);
		regist.findViewById(R.id.jbt_regist).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static ListView openHistory(LoginActivity login) {
		// The spinner opens the history popup, which Robolectric records as the application's
		// latest popup window.
		login.findViewById(R.id.spinner).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		return (ListView) pop.getContentView();
	}

	private static View row(ListView rows, int position) {
		ListAdapter adapter = rows.getAdapter();
		// Builds a fresh row view from the adapter, so the result does not depend on which
		// children the list has laid out.
		return adapter.getView(position, null, rows);
	}

	private static String name(View row) {
		// History rows show the number in tv_name.
		return name(row, R.id.tv_name);
	}

	private static String name(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
