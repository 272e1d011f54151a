/*
 * Drives the map guide screen with Robolectric against the test server. Many tests open the map
 * from MainActivity's map button, tap branch markers by projecting their GeoPoints to pixels,
 * choose driving, walking or bus, and then check the route overlay and the list screens the
 * route-details button opens. setUp places the user's position through two system properties, and
 * tearDown clears them and closes the static progress dialog, so a test that moves the position
 * must do so before the map is opened. The helpers share one pattern: fire an event, then run the
 * main looper with idle() so posted search results and UI updates land before the asserts.
 */
package com.tordero.netschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.xztechan.R;
import com.android.xztechan.TestSupport;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.tordero.netschool.bean.CompanyInfo;
import com.tordero.netschool.bean.RouteInfo;
import com.tordero.netschool.bean.TransitPlanInfo;
import com.tordero.netschool.utils.PromptManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 9: the map guide, its branch markers, the pop-up, the three kinds of route and their lists. */
@RunWith(RobolectricTestRunner.class)
public class MapGuideTest {

	@Before
	public void setUp() {
		// Called so the test server is up before any screen asks it for data; the return value is
		// not needed here.
		TestSupport.server();
		// 用户在三个分公司之间
		System.setProperty("baidu.location.lat", "30.21");
		System.setProperty("baidu.location.lng", "120.214");
	}

	@After
	public void tearDown() {
		// Both properties are cleared so other test classes don't inherit this position;
		// errorPaths and aPositionAbroadHasNoCity overwrite them within their own run.
		System.clearProperty("baidu.location.lat");
		System.clearProperty("baidu.location.lng");
		// 进度框是静态的：别留给下一个测试
		PromptManager.closeProgressDialog();
	}

	@Test
	public void branchMarkersAndThePopup() {
		MapGuideActivity map = openMapFromMain();
		MapView view = map.findViewById(R.id.mapView);
		// 授权被拒绝，地图照常使用
		assertTrue(ShadowToast.showedToast("对不起，您没有地图访问权限"));
		// Overlay 0 holds the branch markers, and their points are in E6 units, so 30.259° is
		// compared as 30259000.
		ItemizedOverlay<?> markers = (ItemizedOverlay<?>) view.getOverlays().get(0);
		assertEquals(new GeoPoint(30259000, 120164000), markers.getItem(0).getPoint());
		assertEquals(new GeoPoint(30162000, 120264000), markers.getItem(2).getPoint());

		// Until a marker is tapped and a way chosen, the route-details button only answers with
		// the 'please choose a transport mode' toast.
		map.findViewById(R.id.jib_routeInfo).performClick();
		assertEquals("请选择交通方式", ShadowToast.getTextOfLatestToast());

		// Tapping marker 2 opens its pop-up with that branch's address and the route-details
		// button.
		tapMarker(view, markers.getItem(2).getPoint());
		TextView address = map.findViewById(R.id.jtv_cityname);
		assertTrue(address.isShown());
		assertEquals("杭州市萧山区市心路88号", address.getText().toString());
		assertTrue(map.findViewById(R.id.jib_routeInfo).isShown());
	}

	@Test
	public void drivingAndWalkingRoutesOpenTheirSteps() {
		// Both ways go through the same checks, each on a freshly opened map; verbs[w] is the word
		// the step rows must use for ways[w].
		int[] ways = {R.id.jll_drive, R.id.jll_byfoot};
		String[] verbs = {"行驶", "步行"};
		for (int w = 0; w < ways.length; w++) {
			MapGuideActivity map = openMapFromMain();
			MapView view = map.findViewById(R.id.mapView);
			chooseWay(map, 2, ways[w]);
			// The chosen route is drawn as the last overlay, above the markers at index 0.
			assertTrue(view.getOverlays().get(view.getOverlays().size() - 1) instanceof RouteOverlay);

			map.findViewById(R.id.jib_routeInfo).performClick();
			idle();
			// shadowOf(map) records the started intent instead of launching it, so open() builds
			// the list screen by hand from it.
			Intent intent = shadowOf(map).getNextStartedActivity();
			RouteInfo info = (RouteInfo) intent.getSerializableExtra("routeInfo");
			// 直线约 7 公里
			assertTrue(info.getDistance() > 6500 && info.getDistance() < 7500);
			Activity list = open(intent, RouteInfoListActivity.class);
			String target = info.getTargetLocationName();
			assertEquals("我的位置→" + target, text(list, R.id.jtv_startToEnd));
			// The header gives the distance in kilometres with two decimals, e.g. 7180 metres
			// shows as '7.18公里'.
			assertEquals(String.format("%.2f公里", info.getDistance() / 1000.0), text(list, R.id.jtv_distance));
			ListView rows = list.findViewById(R.id.jlv_routeinfolist);
			// Five rows: the start, three steps, and the target's name as the last row.
			assertEquals(5, rows.getCount());
			assertEquals("我的位置", rowText(rows, 0));
			assertTrue(rowText(rows, 1).contains(verbs[w]));
			assertEquals(target, rowText(rows, 4));
		}
	}

	@Test
	public void busRouteOpensPlansAndTheirSteps() {
		MapGuideActivity map = openMapFromMain();
		MapView view = map.findViewById(R.id.mapView);
		// Branch 1 is used for the bus case; the transit route also lands as the last overlay.
		chooseWay(map, 1, R.id.jll_bybus);
		assertTrue(view.getOverlays().get(view.getOverlays().size() - 1) instanceof TransitOverlay);

		map.findViewById(R.id.jib_routeInfo).performClick();
		idle();
		// For a bus route the details button opens the plan list rather than a step list.
		Activity plans = open(shadowOf(map).getNextStartedActivity(), TransitPlanListActivity.class);
		assertTrue(text(plans, R.id.jtv_transitStartToEnd).startsWith("我的位置→"));
		ListView planRows = plans.findViewById(R.id.jlv_transitplanlist);
		// The server's answer yields exactly one plan, so child 0 is that plan's row.
		assertEquals(1, planRows.getCount());
		View plan = planRows.getChildAt(0);
		assertEquals("方案1:", ((TextView) plan.findViewById(R.id.jtv_planNum)).getText().toString());
		// 上车站→线路→下车站
		assertTrue(((TextView) plan.findViewById(R.id.jtv_transitPlanInfo)).getText().toString().matches(".+站→\\d+路→.+站"));
		// Each plan row repeats the overall distance shown in the header.
		assertEquals(text(plans, R.id.jtv_transitDistance), ((TextView) plan.findViewById(R.id.jtv_planDistance)).getText().toString());

		// Clicking plan 0 opens its steps screen, which carries the same distance as the plan
		// list.
		shadowOf(planRows).performItemClick(0);
		Activity steps = open(shadowOf(plans).getNextStartedActivity(), TransitPlanItemProgressActivity.class);
		assertEquals(text(plans, R.id.jtv_transitDistance), text(steps, R.id.jtv_distance));
		ListView rows = steps.findViewById(R.id.jlv_routeinfolist);
		// Rows 1 to 3 go walk, bus, walk, and each row's icon is checked by the drawable resource
		// it was created from.
		assertEquals(5, rows.getCount());
		assertTrue(rowText(rows, 1).startsWith("步行"));
		assertEquals(R.drawable.icon_nav_foot, rowIcon(rows, 1));
		assertTrue(rowText(rows, 2).startsWith("乘坐公交"));
		assertEquals(R.drawable.icon_nav_bus, rowIcon(rows, 2));
		assertEquals(R.drawable.icon_nav_foot, rowIcon(rows, 3));

		// 换成自驾，答复还没到：详情不能打开
		GeoPoint branch = ((ItemizedOverlay<?>) view.getOverlays().get(0)).getItem(1).getPoint();
		tapMarker(view, branch);
		tapMarker(view, branch);
		// Drive and route-details are clicked with no idle() between them, so the driving search
		// answer is still queued on the main looper and the details must be refused.
		map.findViewById(R.id.jll_drive).performClick();
		map.findViewById(R.id.jib_routeInfo).performClick();
		assertEquals("请选择交通方式", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void stepTextShowsWhenItsPointIsTouched() {
		MapGuideActivity map = openMapFromMain();
		MapView view = map.findViewById(R.id.mapView);
		chooseWay(map, 0, R.id.jll_drive);
		RouteOverlay route = (RouteOverlay) view.getOverlays().get(view.getOverlays().size() - 1);
		GeoPoint step = route.getItem(1).getPoint();
		// Zooming to 18 and centring on step 1 puts that step's projected pixel on screen for the
		// touch below.
		view.getController().setZoom(18);
		view.getController().animateTo(step);
		idle();
		Point p = view.getProjection().toPixels(step, null);
		long t = SystemClock.uptimeMillis();
		// A single ACTION_DOWN on the step's point is enough; the toast shown is that step's
		// title.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		assertEquals(route.getItem(1).getTitle(), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("继续向"));
	}

	@Test
	public void rightButtonListsBranchesAndOneOpensCentredAtZoom12() {
		MapGuideActivity map = openMapFromMain();
		// The right header button replaces the map with the branch list, so the map is finishing.
		map.findViewById(R.id.jbt_head_right).performClick();
		assertTrue(map.isFinishing());
		Activity branches = open(shadowOf(map).getNextStartedActivity(), SubCompanyActivity.class);
		ListView rows = branches.findViewById(R.id.jlv_subCompanyInfo);
		// The branch list fills from the server in the background; three branches are expected.
		TestSupport.waitUntil(() -> rows.getCount() == 3);
		// Tapping the address of row 1 opens a map for that single branch, at 30.21, 120.21.
		rows.getChildAt(1).findViewById(R.id.jtv_subCompanyAddr).performClick();

		Activity one = open(shadowOf(branches).getNextStartedActivity(), MapGuideActivity.class);
		MapView view = one.findViewById(R.id.mapView);
		ItemizedOverlay<?> markers = (ItemizedOverlay<?>) view.getOverlays().get(0);
		GeoPoint branch = new GeoPoint(30210000, 120210000);
		assertEquals(branch, markers.getItem(0).getPoint());
		// The branch's point projects to the exact centre of the view.
		assertEquals(new Point(view.getWidth() / 2, view.getHeight() / 2), view.getProjection().toPixels(branch, null));
		// 12 级：每像素 360/(256*2^12) 度
		GeoPoint right = view.getProjection().fromPixels(view.getWidth() / 2 + 1000, view.getHeight() / 2);
		// Worked: 360/(256·4096) is 0.000343323° per pixel, so 1000 pixels right of centre is
		// 0.343323°, or 343323 in E6 units.
		assertEquals(343323, right.getLongitudeE6() - branch.getLongitudeE6());
	}

	@Test
	public void errorPaths() {
		// 定位之前选出行方式：起点没有坐标
		Intent intent = new Intent();
		intent.setClassName("com.android.xztechan", MapGuideActivity.class.getName());
		CompanyInfo branch = new CompanyInfo();
		branch.setLatitude(30.21);
		branch.setLongitude(120.21);
		branch.setAddress("杭州市滨江区江南大道9号");
		intent.putExtra("companyInfo", branch);
		// Only create() is run, unlike setup() elsewhere, which is how a way gets chosen before a
		// position is known.
		MapGuideActivity early = Robolectric.buildActivity(MapGuideActivity.class, intent).create().get();
		MapView view = early.findViewById(R.id.mapView);
		tapMarker(view, new GeoPoint(30210000, 120210000));
		early.findViewById(R.id.jll_drive).performClick();
		idle();
		// The search ends in the 'no result found' toast, and the details stay closed.
		assertEquals("未查询到结果", ShadowToast.getTextOfLatestToast());
		early.findViewById(R.id.jib_routeInfo).performClick();
		assertEquals("请选择交通方式", ShadowToast.getTextOfLatestToast());

		// 就在分公司门口：公交没有方案，详情不能打开
		System.setProperty("baidu.location.lat", "30.21");
		System.setProperty("baidu.location.lng", "120.21");
		// Here the full setup() runs and idle() lets the position arrive; with start and end at
		// the same point the bus search has no plan.
		MapGuideActivity here = Robolectric.buildActivity(MapGuideActivity.class, intent).setup().get();
		idle();
		tapMarker(here.findViewById(R.id.mapView), new GeoPoint(30210000, 120210000));
		here.findViewById(R.id.jll_bybus).performClick();
		idle();
		here.findViewById(R.id.jib_routeInfo).performClick();
		assertEquals("请选择交通方式", ShadowToast.getTextOfLatestToast());

		// 没有公司，或者答的不是 JSON
		for (Set<String> hook : Arrays.asList(TestSupport.server().emptyActions, TestSupport.server().brokenActions)) {
			hook.add("companies");
			try {
				startMapFromMain();
				// 最新的对话框先是进度框，取完数据后是这条提示
				TestSupport.waitUntil(() -> "对不起,暂无公司信息!".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
			} finally {
				// Removed in finally so a failed wait doesn't leave the hook set for later tests.
				hook.remove("companies");
			}
		}
	}

	@Test
	public void aPositionAbroadHasNoCity() {
		// Set before the map opens so this is the position the map starts from.
		System.setProperty("baidu.location.lat", "35.68");
		System.setProperty("baidu.location.lng", "139.69");
		MapGuideActivity map = openMapFromMain();
		MapView view = map.findViewById(R.id.mapView);
		// The map is centred on branch 1 before the bus search, which then finds nothing for this
		// start.
		view.getController().animateTo(((ItemizedOverlay<?>) view.getOverlays().get(0)).getItem(1).getPoint());
		idle();
		chooseWay(map, 1, R.id.jll_bybus);
		assertEquals("未查询到结果", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void routeDetailsToAPlaceWithNoAddressEndAtTheEnd() {
		// 分公司没有坐标：终点查不到地址
		MapGuideActivity map = (MapGuideActivity) open(new Intent(RuntimeEnvironment.getApplication(), MapGuideActivity.class)
				.putExtra("companyInfo", new CompanyInfo()), MapGuideActivity.class);
		MapView view = map.findViewById(R.id.mapView);
		idle();
		int[] ways = {R.id.jll_bybus, R.id.jll_drive};
		String[] extras = {"transitPlanInfo", "routeInfo"};
		for (int w = 0; w < ways.length; w++) {
			tapMarker(view, new GeoPoint(0, 0));
			if (w > 0) {
				tapMarker(view, new GeoPoint(0, 0));
			}
			map.findViewById(ways[w]).performClick();
			idle();
			map.findViewById(R.id.jib_routeInfo).performClick();
			idle();
			// Bus details carry a TransitPlanInfo under 'transitPlanInfo', driving a RouteInfo
			// under 'routeInfo'; both name the target '终点' when no address is found.
			Serializable info = shadowOf(map).getNextStartedActivity().getSerializableExtra(extras[w]);
			assertEquals("终点", w == 0 ? ((TransitPlanInfo) info).getTargetLocationName() : ((RouteInfo) info).getTargetLocationName());
			// The progress dialog must be closed once the details screen has been started.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void routeRowsAreSizedInDip() {
		// A route with one key point and a transit step list with one description; on each screen
		// only the first two rows are checked.
		RouteInfo route = new RouteInfo();
		route.getKeyPointInfos().add("继续向东行驶100米");
		Activity list = open(new Intent(RuntimeEnvironment.getApplication(), RouteInfoListActivity.class).putExtra("routeInfo", route), RouteInfoListActivity.class);
		Activity steps = open(new Intent(RuntimeEnvironment.getApplication(), TransitPlanItemProgressActivity.class)
				.putStringArrayListExtra("transitPlanDescription", new ArrayList<>(Arrays.asList("步行10米,到达A站"))), TransitPlanItemProgressActivity.class);
		// 11dp、13dp 和 9dp：xhdpi 上两倍的像素
		float[][] sizes = {{22, 18}, {26, 18}};
		Activity[] screens = {list, steps};
		for (int i = 0; i < screens.length; i++) {
			ListView rows = screens[i].findViewById(R.id.jlv_routeinfolist);
			for (int r = 0; r < 2; r++) {
				assertEquals(sizes[i][r], ((TextView) rows.getChildAt(r).findViewById(R.id.jtv_routeInfoItemMsg)).getTextSize(), 0.01);
			}
		}
	}

	// ---- helpers ----

	/** MainActivity 的地图按钮打开的界面 */
	private static MapGuideActivity startMapFromMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.jbt_main_gotoMap).performClick();
		// open() also checks that the map button aimed at MapGuideActivity.
		return (MapGuideActivity) open(shadowOf(main).getNextStartedActivity(), MapGuideActivity.class);
	}

	/** 从 MainActivity 打开地图，等到分公司标记画上，再放大到 11 级，三个分公司都在屏幕上 */
	private static MapGuideActivity openMapFromMain() {
		MapGuideActivity map = startMapFromMain();
		MapView view = map.findViewById(R.id.mapView);
		// The markers appear only after the company list has come from the server, so the wait is
		// on the first overlay.
		TestSupport.waitUntil(() -> !view.getOverlays().isEmpty());
		view.getController().setZoom(11);
		idle();
		return map;
	}

	/** 点第 index 个分公司的标记，弹出框出来后选一种出行方式 */
	private static void chooseWay(MapGuideActivity map, int index, int way) {
		MapView view = map.findViewById(R.id.mapView);
		tapMarker(view, ((ItemizedOverlay<?>) view.getOverlays().get(0)).getItem(index).getPoint());
		// The way buttons sit in the marker pop-up, so this fails early if the tap missed the
		// marker.
		assertTrue(map.findViewById(way).isShown());
		map.findViewById(way).performClick();
		idle();
	}

	/** 点在标记图片上（图片立在点的上方） */
	private static void tapMarker(MapView view, GeoPoint point) {
		// The point is projected at the current zoom and centre; a DOWN and an UP 50 ms apart at
		// the same spot make a tap, and idle() then runs what the tap posted.
		Point p = view.getProjection().toPixels(point, null);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 4, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
		idle();
	}

	private static Activity open(Intent intent, Class<? extends Activity> expected) {
		// Fails if the intent names another activity than expected; setup() then runs create,
		// start and resume with that intent.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	private static void idle() {
		// Runs every task queued on the paused main looper, such as search results posted back to
		// the UI.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String rowText(ListView rows, int position) {
		return ((TextView) rows.getChildAt(position).findViewById(R.id.jtv_routeInfoItemMsg)).getText().toString();
	}

	private static int rowIcon(ListView rows, int position) {
		ImageView icon = rows.getChildAt(position).findViewById(R.id.jiv_routeInfoItemIcon);
		// Icons are compared by the drawable resource id Robolectric records when the drawable is
		// created.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}
}
