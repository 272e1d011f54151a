/*
 * Checks MainActivity's button grid and the screens reached only from it, namely the hotline list,
 * the home-page ad pager and the branch search, against the test server. openFromMain clicks a
 * grid button, checks the class the launched intent names, and builds that class from the same
 * intent, so each screen starts as MainActivity launches it. Failure cases toggle the server's
 * emptyActions and brokenActions sets and clear them in finally. The static progress dialog is
 * closed after each test so none leaks into the next.
 */
package com.tordero.netschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.xztechan.R;
import com.android.xztechan.TestSupport;
import com.tordero.netschool.bean.CompanyInfo;
import com.tordero.netschool.utils.PromptManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: the second home grid (MainActivity) and the screens only it opens. */
@RunWith(RobolectricTestRunner.class)
public class CompanyPagesTest {

	@Before
	public void setUp() {
		// Starts the test server before each test so screens have something to load from.
		TestSupport.server();
	}

	/** 进度框是静态的：别留给下一个测试 */
	@After
	public void tearDown() {
		PromptManager.closeProgressDialog();
	}

	@Test
	public void eachButtonOpensItsScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Parallel to screens: index i of buttons must launch screens[i].
		int[] buttons = {R.id.jbt_main_homepage, R.id.jbt_main_gotoMap, R.id.jbt_main_gotoHotline,
				R.id.jbt_main_notification, R.id.jbt_main_favorite, R.id.jbt_main_feedback,
				R.id.jbt_main_companyweb, R.id.jbt_main_aboutus, R.id.jbt_main_login, R.id.jbt_main_moreInfo};
		String[] screens = {"HomePageActivity", "MapGuideActivity", "HotlineNumberListActivity",
				"NotificationActivity", "FavoriteActivity", "FeedBackActivity", "CompanyWebActivity",
				"com.android.ui.AboutActivity", "LoginActivity", "com.android.ui.MoreActivity"};
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			// A bare name is taken as being in com.tordero.netschool.activity, a dotted name is
			// used as given; "LoginActivity" becomes
			// "com.tordero.netschool.activity.LoginActivity".
			String name = screens[i].contains(".") ? screens[i] : "com.tordero.netschool.activity." + screens[i];
			assertEquals(name, intent.getComponent().getClassName());
			// 清单里有这个界面
			assertNotNull(name, main.getPackageManager().resolveActivity(intent, 0));
		}
		// 分享按钮没有动作
		main.findViewById(R.id.jbt_main_share).performClick();
		// The share button starts nothing, so no intent is left queued.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void hotlinesAreSortedColouredAndDial() {
		Activity hotlines = openFromMain(R.id.jbt_main_gotoHotline, HotlineNumberListActivity.class);
		TestSupport.waitUntil(() -> hotlines.findViewById(R.id.jlv_hotLineNum_list) != null);
		ListView rows = hotlines.findViewById(R.id.jlv_hotLineNum_list);
		// The server's four hotlines, in the order the list sorts them.
		assertEquals(4, rows.getCount());
		TextView first = rows.getChildAt(0).findViewById(R.id.jtv_hotlineItem_numtitle);
		assertEquals("服务总机", first.getText().toString());
		// Only the first row uses the first-title colour; the others use the normal one.
		assertEquals(hotlines.getColor(R.color.hotlineItem_firstTitle), first.getCurrentTextColor());
		TextView last = rows.getChildAt(3).findViewById(R.id.jtv_hotlineItem_numtitle);
		assertEquals("投诉建议", last.getText().toString());
		assertEquals(hotlines.getColor(R.color.hotlineItem_normalTitle), last.getCurrentTextColor());
		// Tapping a row opens the dialer with its number instead of calling directly.
		rows.getChildAt(3).performClick();
		Intent dial = shadowOf(hotlines).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0571-88001003", dial.getDataString());
	}

	@Test
	public void homePageShowsTheAds() {
		Activity home = openFromMain(R.id.jbt_main_homepage, HomePageActivity.class);
		TestSupport.waitUntil(() -> home.findViewById(R.id.jvp_home_viewpager) != null);
		assertEquals("首页", ((TextView) home.findViewById(R.id.jtv_title_name)).getText().toString());
		ViewPager pager = home.findViewById(R.id.jvp_home_viewpager);
		// More than one ad page, with the first page showing the first ad's theme.
		assertTrue(pager.getAdapter().getCount() > 1);
		assertEquals("湖景客房特惠", ((TextView) pager.getChildAt(0).findViewById(R.id.jtv_home_item_theme)).getText().toString());
	}

	@Test
	public void emptyAnswersRetryOnceThenFallBackToTheTabs() {
		// "call" feeds the hotline list and "ad" the home page; both answer empty until removed.
		TestSupport.server().emptyActions.add("call");
		TestSupport.server().emptyActions.add("ad");
		try {
			Activity hotlines = openFromMain(R.id.jbt_main_gotoHotline, HotlineNumberListActivity.class);
			// After its retry the screen gives up, finishes, shows a busy toast and returns to the
			// tab screen.
			TestSupport.waitUntil(hotlines::isFinishing);
			assertEquals("系统繁忙,请稍后再试", ShadowToast.getTextOfLatestToast());
			assertEquals("com.android.assistant.MainTabActivity", shadowOf(hotlines).getNextStartedActivity().getComponent().getClassName());
			// The progress dialog shown while loading is closed on giving up.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());

			Activity home = openFromMain(R.id.jbt_main_homepage, HomePageActivity.class);
			TestSupport.waitUntil(home::isFinishing);
			// The home page gives up the same way but with its own message.
			assertEquals("服务器繁忙,请稍后再试", ShadowToast.getTextOfLatestToast());
			assertEquals("com.android.assistant.MainTabActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());

			// 答的不是 JSON：也是重试一次后回到主界面
			TestSupport.server().emptyActions.remove("call");
			// Now "call" answers with something that is not JSON instead of nothing.
			TestSupport.server().brokenActions.add("call");
			Activity broken = openFromMain(R.id.jbt_main_gotoHotline, HotlineNumberListActivity.class);
			TestSupport.waitUntil(broken::isFinishing);
			assertEquals("com.android.assistant.MainTabActivity", shadowOf(broken).getNextStartedActivity().getComponent().getClassName());
		} finally {
			TestSupport.server().emptyActions.remove("call");
			TestSupport.server().emptyActions.remove("ad");
			TestSupport.server().brokenActions.remove("call");
		}
	}

	@Test
	public void branchSearchPassesOverAHeadOfficeWithoutName() {
		// The head office has an address but no name.
		CompanyInfo head = new CompanyInfo();
		head.setAddress("杭州市西湖区湖滨路1号");
		CompanyInfo branch = new CompanyInfo();
		branch.setName("萧山分公司");
		branch.setAddress("杭州市萧山区市心路88号");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubCompanyActivity.class)
				.putExtra("mCompanyInfos", new ArrayList<>(Arrays.asList(head, branch)));
		Activity branches = Robolectric.buildActivity(SubCompanyActivity.class, intent).setup().get();
		ListView rows = branches.findViewById(R.id.jlv_subCompanyInfo);
		// A nameless entry is listed under the head-office label instead of an empty title.
		assertEquals("公司总部", ((TextView) rows.getChildAt(0).findViewById(R.id.jtv_subCompanyName)).getText().toString());
		((EditText) branches.findViewById(R.id.jet_subcompanyKey)).setText("萧山");
		// The search keeps only the Xiaoshan branch and passes over the nameless head office
		// without failing.
		branches.findViewById(R.id.jib_search).performClick();
		assertEquals(1, rows.getCount());
	}

	/** 点 MainActivity 的按钮，打开它启动的界面 */
	private static Activity openFromMain(int button, Class<? extends Activity> expected) {
		// A fresh MainActivity for each call, so no earlier launch is left in its queue.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(button).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
