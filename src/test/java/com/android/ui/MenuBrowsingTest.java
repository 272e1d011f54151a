/*
 * Walks the menu grid's product and article entries through category screens, down to a list and
 * then a detail screen. The data comes from the server replacement, whose data.json fixes the
 * order and content of the menu. tap() waits until a list has the wanted row, clicks it and
 * returns the intent that was started. open() asserts that intent's target class and builds that
 * activity from it, so each chain of taps mirrors the chain of screens. row(), title() and text()
 * read views straight from an adapter or from the title bar.
 */
package com.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.xztechan.R;
import com.android.xztechan.TestSupport;
import com.tordero.netschool.activity.ArticleDetailActivity;
import com.tordero.netschool.activity.ProductDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 菜单里的产品、文章入口：分类逐级打开，直到列表，列表行打开详情 */
@RunWith(RobolectricTestRunner.class)
public class MenuBrowsingTest {

	/** 菜单位置（data.json 的 menus 顺序） */
	private static final int ROOMS = 1, FOOD = 2, ALBUM = 3, PRODUCTS = 4, NEWS = 5, INFO = 8, VIDEO = 9;

	/**
	 * Rebuilt before every test, after the server is started, so that each test begins at the
	 * menu.
	 */
	private Activity menu;

	@Before
	public void setUp() {
		TestSupport.server();
		menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
	}

	@Test
	public void productEntryListsProductsThatOpenTheirDetail() {
		// The ROOMS entry opens ChanPinActivity directly. Row 1 gives the suite's name and
		// description, and its detail receives cateSon "102".
		Activity list = open(tap(menu, R.id.gridview, ROOMS), ChanPinActivity.class);
		assertEquals("客房预订", title(list));
		View row = row(list, R.id.ListView1, 1);
		assertEquals("行政套房", text(row, R.id.textView1));
		assertEquals("八十平米，含行政酒廊", text(row, R.id.textView2));
		Intent detail = tap(list, R.id.ListView1, 1);
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("102", detail.getStringExtra("cateSon"));
	}

	@Test
	public void articleEntryListsArticlesWithTheirDateWhenShown() {
		Activity list = open(tap(menu, R.id.gridview, NEWS), ChanPinActivity.class);
		// isTimeShow "0" 显示日期（秒），"1" 不显示
		assertEquals("2024-06-01", text(row(list, R.id.ListView1, 0), R.id.textView3));
		assertEquals("", text(row(list, R.id.ListView1, 1), R.id.textView3));
		// 滚动时复用的行不留上一篇的日期
		AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.ListView1);
		// Row 0's view is passed as the convertView for position 1. If the adapter kept row 0's
		// date in a reused view, it would show here; the empty text shows the date field is reset
		// for an article that hides it.
		assertEquals("", text(rows.getAdapter().getView(1, row(list, R.id.ListView1, 0), rows), R.id.textView3));
		Intent detail = tap(list, R.id.ListView1, 1);
		assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("202", detail.getStringExtra("cateSon"));
		// The article's isTimeShow flag is passed on to the detail screen along with its cateSon.
		assertEquals("1", detail.getStringExtra("isTimeShow"));
	}

	@Test
	public void productCategoriesLeadThroughFourLevels() {
		// The screen class at each level follows the category's style in the data, so open() fails
		// as soon as any level opens a different kind of screen.
		Activity second = open(tap(menu, R.id.gridview, PRODUCTS), TextActivityErJi.class);
		Activity third = open(tap(second, R.id.ListView, 0), ThumbnailActivitySanJi.class);
		assertEquals("会议服务", title(third));
		Activity fourth = open(tap(third, R.id.gridview, 0), BanarActivitySiJi.class);
		Activity list = open(tap(fourth, R.id.ListView, 0), ChanPinActivity.class);
		assertEquals("发布会", title(list));
		// The leaf list's first row carries cateSon "107" to its detail.
		assertEquals("107", tap(list, R.id.ListView1, 0).getStringExtra("cateSon"));
	}

	@Test
	public void articleCategoriesLeadThroughFourLevels() {
		Activity second = open(tap(menu, R.id.gridview, INFO), BanarActivityErJi.class);
		Activity third = open(tap(second, R.id.ListView, 0), TextActivitySanJi.class);
		Activity fourth = open(tap(third, R.id.ListView, 0), ThumbnailActivitySiJi.class);
		Activity list = open(tap(fourth, R.id.gridview, 0), BanarActivity.class);
		Intent detail = tap(list, R.id.ListView, 0);
		assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("207", detail.getStringExtra("cateSon"));

		// A second MenuActivity walks the video branch. It reaches the same depth through the
		// other screen kinds, thumbnail, banner and text, before it reaches ChanPinActivity.
		Activity other = Robolectric.buildActivity(MenuActivity.class).setup().get();
		second = open(tap(other, R.id.gridview, VIDEO), ThumbnailActivityErJi.class);
		third = open(tap(second, R.id.gridview, 0), BanarActivitySanJi.class);
		fourth = open(tap(third, R.id.ListView, 0), TextActivitySiJi.class);
		list = open(tap(fourth, R.id.ListView, 0), ChanPinActivity.class);
		assertEquals("209", tap(list, R.id.ListView1, 0).getStringExtra("cateSon"));
	}

	@Test
	public void galleryAndThumbnailGridOpenProductDetails() {
		Activity gallery = open(tap(menu, R.id.gridview, ALBUM), ProductGalleryActivity.class);
		// The gallery is an AdapterView too, so tap() clicks its item 1 the same way as a list
		// row.
		assertEquals("106", tap(gallery, R.id.home_gallery, 1).getStringExtra("cateSon"));

		Activity other = Robolectric.buildActivity(MenuActivity.class).setup().get();
		Activity grid = open(tap(other, R.id.gridview, FOOD), ThumbnailActivity.class);
		assertEquals("龙井虾仁", text(row(grid, R.id.gridview, 1), R.id.ItemText));
		Intent detail = tap(grid, R.id.gridview, 1);
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("104", detail.getStringExtra("cateSon"));
	}

	@Test
	public void galleryOpenedWithoutAListShowsAnEmptyGallery() {
		// 打开者只给分类、不给列表
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductGalleryActivity.class);
		intent.putExtra("cateSon", "3");
		intent.putExtra("classNames", "product");
		intent.putExtra("name", "精品相册");
		Activity gallery = Robolectric.buildActivity(ProductGalleryActivity.class, intent).setup().get();
		// With no list extra, the gallery must start with zero items rather than fail.
		assertEquals(0, ((AdapterView<?>) gallery.findViewById(R.id.home_gallery)).getCount());
	}

	@Test
	public void emptyCategoryOrFailedAnswerShowsNoDataToast() {
		Activity second = open(tap(menu, R.id.gridview, PRODUCTS), TextActivityErJi.class);
		// Row 1 of the product second level is a category without data, so tapping it only shows
		// the toast.
		assertNoDataToast(second, R.id.ListView, 1);

		// emptyActions makes the server answer getIsCate with nothing. The set is shared server
		// state, so the finally block removes the entry for later tests.
		TestSupport.server().emptyActions.add("getIsCate");
		try {
			assertNoDataToast(Robolectric.buildActivity(MenuActivity.class).setup().get(), R.id.gridview, ROOMS);
		} finally {
			TestSupport.server().emptyActions.remove("getIsCate");
		}
	}

	// ---- helpers ----

	/** 等列表有第 position 行后点它，返回打开的界面 */
	static Intent tap(Activity screen, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(listId);
		// Lists fill after background loading, so the wait needs both an adapter and more than
		// position rows. position also serves as the item id passed to the click.
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getCount() > position);
		list.performItemClick(null, position, position);
		// A one-element array lets the lambda keep the intent it took, because
		// getNextStartedActivity removes that intent from the queue.
		Intent[] next = new Intent[1];
		TestSupport.waitUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
		return next[0];
	}

	static Activity open(Intent intent, Class<? extends Activity> expected) {
		// A tap that opened another screen fails here, with both class names in the message.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	static void assertNoDataToast(Activity screen, int listId, int position) {
		// The reset comes first so that a toast left by an earlier step cannot end the wait.
		ShadowToast.reset();
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(listId);
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getCount() > position);
		list.performItemClick(null, position, position);
		TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该分类下暂时没有数据", ShadowToast.getTextOfLatestToast());
		// No intent may follow, because the toast takes the place of navigation.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	private static View row(Activity screen, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(listId);
		// Inflates a fresh row with a null convertView, independent of the rows the list has laid
		// out.
		return list.getAdapter().getView(position, null, list);
	}

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.includtitle)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
