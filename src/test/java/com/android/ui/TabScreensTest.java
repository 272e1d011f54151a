/*
 * Covers the launcher's tab host and the three screens it opens: home with its ad pager, the menu
 * grid and the more screen. Expected values are first fetched from the server replacement through
 * HttpClientUtil, so the assertions follow data.json rather than fixed strings. openTab builds a
 * fresh MainTabActivity and returns the intent its tab click started, and the test builds the real
 * screen from that intent. Failure cases add an action to the server's emptyActions or
 * brokenActions set and always remove it in finally, because the server is shared by every test.
 */
package com.android.ui;

import static com.android.xztechan.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.assistant.MainTabActivity;
import com.android.xztechan.R;
import com.android.xztechan.TestSupport;
import com.tordero.netschool.activity.HomeItemDetailActivity;
import com.tordero.netschool.bean.HomePagerItemInfo;
import com.tordero.netschool.utils.HttpClientUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start and its three tabs: home (ads), menu grid, more. */
@RunWith(RobolectricTestRunner.class)
public class TabScreensTest {

	@Before
	public void startServer() {
		// Starts the server before each test; the direct HttpClientUtil fetches in the tests need
		// it running.
		TestSupport.server();
	}

	private static Intent openTab(int channel) {
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// A tab click starts its screen during the click, so the intent can be read straight away.
		tabs.findViewById(channel).performClick();
		return shadowOf(tabs).getNextStartedActivity();
	}

	@Test
	public void startShowsTabsAndEachOpensItsScreen() {
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		assertEquals("首页", ((TextView) tabs.findViewById(R.id.textView1)).getText().toString());
		assertEquals("栏目", ((TextView) tabs.findViewById(R.id.textView2)).getText().toString());
		assertEquals("更多", ((TextView) tabs.findViewById(R.id.textView3)).getText().toString());
		assertEquals(HomeActivity.class.getName(), openTab(R.id.channel1).getComponent().getClassName());
		assertEquals(MenuActivity.class.getName(), openTab(R.id.channel2).getComponent().getClassName());
		assertEquals(MoreActivity.class.getName(), openTab(R.id.channel3).getComponent().getClassName());
	}

	@Test
	public void homePagesThroughTheAdsAndOpensTheDetail() {
		// The ad list is fetched directly and parsed into HomePagerItemInfo. It gives the expected
		// page count and the first ad's theme and detail.
		List<HomePagerItemInfo> ads = JSON.parseArray(HttpClientUtil.httpClientGet("m=Interface&a=ad", null),
				HomePagerItemInfo.class);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, openTab(R.id.channel1)).setup().get();
		waitUntil(() -> home.findViewById(R.id.jvp_home_viewpager) != null);
		ViewPager pager = (ViewPager) home.findViewById(R.id.jvp_home_viewpager);
		assertEquals(ads.size(), pager.getAdapter().getCount());
		TextView theme = (TextView) pager.getChildAt(0).findViewById(R.id.jtv_home_item_theme);
		assertEquals(ads.get(0).getTheme(), theme.getText().toString());

		// Clicking the first page opens HomeItemDetailActivity. That screen's theme and
		// description views must match the first ad.
		pager.getChildAt(0).performClick();
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(HomeItemDetailActivity.class.getName(), detail.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(HomeItemDetailActivity.class, detail).setup().get();
		assertEquals(ads.get(0).getTheme(),
				((TextView) shown.findViewById(R.id.jiv_home_item_detail_theme)).getText().toString());
		assertEquals(ads.get(0).getDetail(),
				((TextView) shown.findViewById(R.id.jiv_home_item_detail_desc)).getText().toString());
	}

	@Test
	public void homeRetriesAnEmptyOrNonJsonAnswerThenShowsTheBadNetDialog() {
		// The loop runs once with the ad action answering nothing and once with it answering data
		// that is not JSON.
		for (Set<String> answers : Arrays.asList(TestSupport.server().emptyActions, TestSupport.server().brokenActions)) {
			answers.add("ad");
			try {
				// The dialog that is latest before the screen starts is kept, so that the wait can
				// tell a new dialog from one left by an earlier test.
				AlertDialog earlier = ShadowAlertDialog.getLatestAlertDialog();
				HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
				// the progress dialog is an AlertDialog too: wait for the one after the retries
				waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != earlier
						&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				assertEquals("网络不可用", shadowOf(dialog).getTitle().toString());
				// The pager view stays absent after the failure dialog, so the home content never
				// appeared.
				assertTrue(home.findViewById(R.id.jvp_home_viewpager) == null);
			} finally {
				answers.remove("ad");
			}
		}
	}

	@Test
	public void menuShowsTheServersEntries() {
		JSONObject menu = JSON.parseObject(HttpClientUtil.httpClientGet("m=interface&a=menu", null));
		MenuActivity activity = Robolectric.buildActivity(MenuActivity.class, openTab(R.id.channel2)).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		assertEquals(menu.getJSONArray("menus").size(), grid.getAdapter().getCount());
		// The column count comes from the menu's column field: "3" gives three columns and any
		// other value gives four.
		assertEquals("3".equals(menu.getString("column")) ? 3 : 4, grid.getNumColumns());
		grid.measure(0, 0);
		// Measuring the grid and laying it out at 480 by 800 gives it a size before a row is
		// inflated from its adapter.
		grid.layout(0, 0, 480, 800);
		TextView first = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.ItemText);
		assertEquals(menu.getJSONArray("menus").getJSONObject(0).getString("title"), first.getText().toString());
	}

	@Test
	public void moreShowsAndCachesTheCompanyPhone() {
		String tel = JSON.parseObject(HttpClientUtil.httpClientGet("m=Interface&a=company", null)).getString("tel");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class, openTab(R.id.channel3)).setup().get();
		TextView phone = (TextView) more.findViewById(R.id.jtv_connnectionNum);
		waitUntil(() -> tel.equals(phone.getText().toString()));
		// The phone is also written to the config preferences under company_phone; the second
		// start below relies on that cache.
		assertEquals(tel, more.getSharedPreferences("config", Context.MODE_PRIVATE).getString("company_phone", null));
		assertEquals("v1.0", ((TextView) more.findViewById(R.id.jtv_versionNum)).getText().toString());

		// a second start reads the cache, even while the server has nothing to say
		TestSupport.server().emptyActions.add("company");
		try {
			MoreActivity again = Robolectric.buildActivity(MoreActivity.class).setup().get();
			assertEquals(tel, ((TextView) again.findViewById(R.id.jtv_connnectionNum)).getText().toString());
		} finally {
			TestSupport.server().emptyActions.remove("company");
		}
	}
}
