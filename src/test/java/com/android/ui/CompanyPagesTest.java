/*
 * Robolectric tests for the company screens: about us, the branch list with search, hotlines, SMS
 * sharing, the company website and the "more" screen. Each test builds screens from the intents
 * that earlier screens started. Results are checked through views, started intents, toasts and
 * dialogs. Failures and empty answers come from the shared test server's brokenActions and
 * emptyActions sets, which are emptied again in finally. Helpers open the menu, click entries by
 * title, run searches and read dial intents.
 */
package com.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.xztechan.R;
import com.android.xztechan.TestSupport;
import com.tordero.netschool.activity.CompanyWebActivity;
import com.tordero.netschool.activity.JiuDianDescActivity;
import com.tordero.netschool.activity.MainActivity;
import com.tordero.netschool.activity.MapGuideActivity;
import com.tordero.netschool.activity.SubCompanyActivity;
import com.tordero.netschool.bean.CompanyInfo;
import com.tordero.netschool.utils.PromptManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: the company pages reached from the menu, the second home grid and the "more" screen. */
@RunWith(RobolectricTestRunner.class)
public class CompanyPagesTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	/** 进度框是静态的：别留给下一个测试 */
	@After
	public void tearDown() {
		PromptManager.closeProgressDialog();
	}

	@Test
	public void aboutUsShowsTheCompanyDialsAndOpensItsPlace() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.jbt_main_aboutus).performClick();
		AboutActivity about = (AboutActivity) open(shadowOf(main).getNextStartedActivity(), AboutActivity.class);
		TestSupport.waitUntil(() -> about.findViewById(R.id.jtv_companyDesc) != null);
		assertEquals("关于我们", text(about, R.id.jtv_title_name));
		// The index reads current/total with two digits each; moving to the second picture makes
		// it 02/02.
		assertEquals("01/02", text(about, R.id.jtv_companyPicIndex));
		((ViewPager) about.findViewById(R.id.jvp_companyPic)).setCurrentItem(1);
		assertEquals("02/02", text(about, R.id.jtv_companyPicIndex));
		// The count leaves out the head office, matching the two rows the branch list shows below.
		assertEquals("其它分公司(2)", text(about, R.id.jtv_otherSubcompany));

		about.findViewById(R.id.jtv_companyNum).performClick();
		// Clicking the number starts ACTION_DIAL with a tel: URI.
		assertDials(about, "0571-88000000");
		about.findViewById(R.id.jtv_companyAddr).performClick();
		Intent map = shadowOf(about).getNextStartedActivity();
		assertEquals(MapGuideActivity.class.getName(), map.getComponent().getClassName());
		// The address click passes the company as a serializable CompanyInfo holding coordinates
		// and address.
		CompanyInfo place = (CompanyInfo) map.getSerializableExtra("companyInfo");
		assertEquals(30.259, place.getLatitude(), 1e-9);
		assertEquals(120.164, place.getLongitude(), 1e-9);
		assertEquals("杭州市西湖区湖滨路1号", place.getAddress());
	}

	@Test
	public void otherBranchesListSearchesDialsAndOpensTheMap() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		TestSupport.waitUntil(() -> about.findViewById(R.id.jtv_otherSubcompany) != null);
		about.findViewById(R.id.jtv_otherSubcompany).performClick();
		// The branch screen is not started at once, so the test waits for the start before reading
		// it.
		TestSupport.waitUntil(() -> shadowOf(about).peekNextStartedActivity() != null);
		Activity branches = open(shadowOf(about).getNextStartedActivity(), SubCompanyActivity.class);
		ListView rows = branches.findViewById(R.id.jlv_subCompanyInfo);
		// 总部（ID 0）不在其中
		assertEquals(2, rows.getCount());
		assertEquals("滨江分公司", rowName(rows, 0));

		EditText key = branches.findViewById(R.id.jet_subcompanyKey);
		key.setText("萧山");
		search(branches);
		assertEquals(1, rows.getCount());
		assertEquals("萧山分公司", rowName(rows, 0));
		// 每次搜索都从全部分公司开始，地址也能搜到
		key.setText("江南大道");
		search(branches);
		assertEquals(1, rows.getCount());
		assertEquals("滨江分公司", rowName(rows, 0));
		key.setText("上海");
		search(branches);
		assertEquals(0, rows.getCount());
		// The clear button empties the key, and searching with an empty key brings back both
		// branches.
		branches.findViewById(R.id.jib_clearKeyWord).performClick();
		assertEquals("", key.getText().toString());
		search(branches);
		assertEquals(2, rows.getCount());

		// getChildAt counts visible rows, which match adapter positions here because the short
		// list is not scrolled.
		rows.getChildAt(1).findViewById(R.id.jtv_subCompanyPhone).performClick();
		assertDials(branches, "0571-88000202");
		rows.getChildAt(1).findViewById(R.id.jtv_subCompanyAddr).performClick();
		Intent map = shadowOf(branches).getNextStartedActivity();
		assertEquals(MapGuideActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("杭州市萧山区市心路88号", ((CompanyInfo) map.getSerializableExtra("companyInfo")).getAddress());
	}

	@Test
	public void menuEntriesOpenTheirPages() {
		MenuActivity menu = openMenu();
		click(menu, "关于我们");
		Activity about = open(shadowOf(menu).getNextStartedActivity(), AboutActivity.class);
		TestSupport.waitUntil(() -> about.findViewById(R.id.jtv_title_name) != null);
		assertEquals("关于我们", text(about, R.id.jtv_title_name));
		click(menu, "地图导航");
		assertEquals(MapGuideActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		click(menu, "分公司");
		Activity branches = open(shadowOf(menu).getNextStartedActivity(), SubCompanyActivity.class);
		ListView rows = branches.findViewById(R.id.jlv_subCompanyInfo);
		TestSupport.waitUntil(() -> rows.getCount() == 3);
		// Opened from the menu, the branch list has three rows with the head office first, unlike
		// the list reached from about us.
		assertEquals("总部", rowName(rows, 0));
		// 搜索用取到的列表，不再取一次
		((EditText) branches.findViewById(R.id.jet_subcompanyKey)).setText("萧山");
		search(branches);
		TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The list is laid out by hand so getChildAt returns rows for the filtered data.
		rows.layout(0, 0, rows.getWidth(), rows.getHeight());
		assertEquals(1, rows.getCount());
		assertEquals("萧山分公司", rowName(rows, 0));

		click(menu, "短信分享");
		// The SMS intent starts only after its text has been fetched, hence the wait.
		TestSupport.waitUntil(() -> shadowOf(menu).peekNextStartedActivity() != null);
		Intent sms = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals("推荐你使用这个酒店客户端，预订客房、查看优惠都很方便。", sms.getStringExtra("sms_body"));
	}

	@Test
	public void hotlinesAreSortedColouredAndDial() {
		MenuActivity menu = openMenu();
		click(menu, "招商热线");
		Activity hotlines = open(shadowOf(menu).getNextStartedActivity(), ZhaoShangActivity.class);
		ListView rows = waitForList(hotlines, R.id.jlv_hotLineNum_list);
		assertEquals(4, rows.getCount());
		// 服务器最后给出 ID 0，排序后在最前，标题用自己的颜色
		TextView first = rows.getChildAt(0).findViewById(R.id.jtv_hotlineItem_numtitle);
		assertEquals("服务总机", first.getText().toString());
		assertEquals(hotlines.getColor(R.color.hotlineItem_firstTitle), first.getCurrentTextColor());
		TextView second = rows.getChildAt(1).findViewById(R.id.jtv_hotlineItem_numtitle);
		assertEquals("招商热线", second.getText().toString());
		assertEquals(hotlines.getColor(R.color.hotlineItem_normalTitle), second.getCurrentTextColor());
		// Clicking a row itself dials; row 2 is the third hotline after sorting.
		rows.getChildAt(2).performClick();
		assertDials(hotlines, "0571-88001002");
	}

	@Test
	public void hotlinesCutShortByLeavingLoadAgainOnReturn() {
		// 离开时加载还没完成
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		ActivityController<ZhaoShangActivity> controller = Robolectric.buildActivity(ZhaoShangActivity.class).setup();
		ShadowPausedAsyncTask.overrideExecutor(null);
		controller.pause().stop();
		// Runs whatever pause and stop posted before checking that the progress dialog is gone.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Coming back starts a new load, which now completes with all four hotlines.
		controller.restart().resume();
		assertEquals(4, waitForList(controller.get(), R.id.jlv_hotLineNum_list).getCount());
	}

	@Test
	public void pagesThatAreNotJsonAreFailedAnswers() {
		// Four actions answer with something that is not JSON. Each screen reports failure with
		// its own text, some with a trailing exclamation mark, and the three screens built here
		// finish.
		TestSupport.server().brokenActions.add("call");
		TestSupport.server().brokenActions.add("company");
		TestSupport.server().brokenActions.add("sms");
		TestSupport.server().brokenActions.add("companies");
		try {
			MenuActivity menu = openMenu();
			click(menu, "短信分享");
			TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("系统繁忙,请稍后再试!", ShadowToast.getTextOfLatestToast());
			Activity hotlines = Robolectric.buildActivity(ZhaoShangActivity.class).setup().get();
			TestSupport.waitUntil(hotlines::isFinishing);
			assertEquals("系统繁忙,请稍后再试", ShadowToast.getTextOfLatestToast());
			// The branch screen shows the same text as the hotline screen, so the toast is reset
			// to prove this one is new.
			ShadowToast.reset();
			Activity branches = Robolectric.buildActivity(SubCompanyActivity.class).setup().get();
			TestSupport.waitUntil(branches::isFinishing);
			assertEquals("系统繁忙,请稍后再试", ShadowToast.getTextOfLatestToast());
			Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
			TestSupport.waitUntil(about::isFinishing);
			assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());

			// With company working but companies still broken, about us loads, and its
			// other-branches entry still starts the branch screen.
			TestSupport.server().brokenActions.remove("company");
			AboutActivity other = Robolectric.buildActivity(AboutActivity.class).setup().get();
			TestSupport.waitUntil(() -> other.findViewById(R.id.jtv_otherSubcompany) != null);
			// Drops starts recorded during setup, so the wait below sees only the start caused by
			// the click.
			shadowOf(other).clearNextStartedActivities();
			other.findViewById(R.id.jtv_otherSubcompany).performClick();
			TestSupport.waitUntil(() -> shadowOf(other).peekNextStartedActivity() != null);
			assertEquals(SubCompanyActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
		} finally {
			TestSupport.server().brokenActions.remove("call");
			TestSupport.server().brokenActions.remove("company");
			TestSupport.server().brokenActions.remove("companies");
			TestSupport.server().brokenActions.remove("sms");
		}
	}

	@Test
	public void companyWebBackStepsThroughThePages() {
		MenuActivity menu = openMenu();
		click(menu, "企业网站");
		Intent intent = shadowOf(menu).getNextStartedActivity();
		String page = TestSupport.server().baseUrl() + "about.html";
		assertEquals(page, intent.getStringExtra("urls"));
		CompanyWebActivity web = (CompanyWebActivity) open(intent, CompanyWebActivity.class);
		WebView view = web.findViewById(R.id.jwv_companyweb);
		assertEquals(page, shadowOf(view).getLastLoadedUrl());
		// History entries are pushed by hand, giving the back button two pages to step through.
		shadowOf(view).pushEntryToHistory(page);
		// 点页面上的链接：WebView 交给 WebViewClient，页面进了历史
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, page + "#more");
		assertEquals(page + "#more", shadowOf(view).getLastLoadedUrl());
		shadowOf(view).pushEntryToHistory(page + "#more");
		// While there is history, the first press calls goBack once and keeps the screen open; the
		// second press finishes it.
		web.findViewById(R.id.jbt_goback).performClick();
		assertFalse(web.isFinishing());
		assertEquals(1, shadowOf(view).getGoBackInvocations());
		web.findViewById(R.id.jbt_goback).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void moreRowsDialLogInRefreshAndOpenCompanyPages() {
		// 缓存里是旧号码
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putString("company_phone", "0571-00000000").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.jbt_main_moreInfo).performClick();
		MoreActivity more = (MoreActivity) open(shadowOf(main).getNextStartedActivity(), MoreActivity.class);
		// The cached number shows before any fetch; the right header button then replaces it with
		// the server's number.
		assertEquals("0571-00000000", text(more, R.id.jtv_connnectionNum));
		more.findViewById(R.id.jbt_head_right).performClick();
		TestSupport.waitUntil(() -> "0571-88000000".equals(text(more, R.id.jtv_connnectionNum)));
		more.findViewById(R.id.jll_callus).performClick();
		assertDials(more, "0571-88000000");

		more.findViewById(R.id.jrl_loginAndRegist).performClick();
		assertEquals("com.tordero.netschool.activity.LoginActivity", shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		more.findViewById(R.id.jrl_companyInfo).performClick();
		Activity info = open(shadowOf(more).getNextStartedActivity(), AboutActivity.class);
		TestSupport.waitUntil(() -> info.findViewById(R.id.jtv_title_name) != null);
		assertEquals("企业信息", text(info, R.id.jtv_title_name));
		more.findViewById(R.id.jll_aboutJDDL).performClick();
		Activity desc = open(shadowOf(more).getNextStartedActivity(), JiuDianDescActivity.class);
		desc.findViewById(R.id.jte_company_web).performClick();
		Intent site = shadowOf(desc).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		// The company website opens outside the app through ACTION_VIEW.
		assertEquals("http://www.example.com", site.getDataString());
	}

	@Test
	public void emptyAnswersRetryThenFallBackToTheTabs() {
		MenuActivity menu = openMenu();
		// These actions answer empty instead of failing; both screens show the busy toast, finish
		// and start the main tab screen.
		TestSupport.server().emptyActions.add("call");
		TestSupport.server().emptyActions.add("companies");
		try {
			click(menu, "招商热线");
			Activity hotlines = open(shadowOf(menu).getNextStartedActivity(), ZhaoShangActivity.class);
			TestSupport.waitUntil(hotlines::isFinishing);
			assertEquals("系统繁忙,请稍后再试", ShadowToast.getTextOfLatestToast());
			assertEquals("com.android.assistant.MainTabActivity", shadowOf(hotlines).getNextStartedActivity().getComponent().getClassName());

			click(menu, "分公司");
			Activity branches = open(shadowOf(menu).getNextStartedActivity(), SubCompanyActivity.class);
			TestSupport.waitUntil(branches::isFinishing);
			assertEquals("系统繁忙,请稍后再试", ShadowToast.getTextOfLatestToast());
			assertEquals("com.android.assistant.MainTabActivity", shadowOf(branches).getNextStartedActivity().getComponent().getClassName());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());

			// 关于我们里点其它分公司：没取到时分店列表自己再取
			AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
			TestSupport.waitUntil(() -> about.findViewById(R.id.jtv_otherSubcompany) != null);
			about.findViewById(R.id.jtv_otherSubcompany).performClick();
			TestSupport.waitUntil(() -> shadowOf(about).peekNextStartedActivity() != null);
			assertEquals(SubCompanyActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		} finally {
			TestSupport.server().emptyActions.remove("call");
			TestSupport.server().emptyActions.remove("companies");
		}
	}

	// ---- helpers ----

	/** 打开菜单，等到菜单项显示出来 */
	private static MenuActivity openMenu() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		TestSupport.waitUntil(() -> {
			GridView grid = menu.findViewById(R.id.gridview);
			return grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
		});
		return menu;
	}

	/** 点标题为 title 的菜单项 */
	private static void click(MenuActivity menu, String title) {
		GridView grid = menu.findViewById(R.id.gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Looks the title up in the activity's mData rows by the idname key, using the same
			// index as the grid position.
			if (title.equals(menu.mData.get(i).get("idname"))) {
				grid.performItemClick(null, i, i);
				// Idles the main looper so work posted by the click, such as starting a screen,
				// happens before the caller reads it.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no menu entry " + title);
	}

	private static void search(Activity branches) {
		branches.findViewById(R.id.jib_search).performClick();
		// Runs what the search click posted before the caller reads the list.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView waitForList(Activity a, int id) {
		TestSupport.waitUntil(() -> a.findViewById(id) != null);
		return a.findViewById(id);
	}

	private static void assertDials(Activity from, String number) {
		// Consumes the next started intent, so each call checks a different start.
		Intent dial = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + number, dial.getDataString());
	}

	private static Activity open(Intent intent, Class<? extends Activity> expected) {
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String rowName(ListView rows, int position) {
		// Reads the visible child at that index, not the adapter item, so it is right only while
		// the list sits at its top.
		return ((TextView) rows.getChildAt(position).findViewById(R.id.jtv_subCompanyName)).getText().toString();
	}
}
