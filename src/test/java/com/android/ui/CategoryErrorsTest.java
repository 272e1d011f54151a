/*
 * Robolectric tests for the error paths of the category screens. Named server actions are made to
 * fail through the shared test server's brokenActions set, and each is removed again in finally so
 * later tests get a working server.
 */
package com.android.ui;

import static com.android.ui.MenuBrowsingTest.assertNoDataToast;
import static com.android.ui.MenuBrowsingTest.open;
import static com.android.ui.MenuBrowsingTest.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;

import com.android.xztechan.R;
import com.android.xztechan.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** 分类各级界面的出错路径：请求失败时不沿用上一次点击的答案，界面关闭时收起进度框 */
@RunWith(RobolectricTestRunner.class)
public class CategoryErrorsTest {

	/** 菜单位置（data.json 的 menus 顺序） */
	private static final int PRODUCTS = 4;

	@Test
	public void failedRequestsAfterASuccessfulTapOpenNoScreen() {
		TestSupport.server();
		Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// Every level is first opened with a successful tap, so each screen has an earlier answer
		// that a failed request could reuse.
		Activity second = open(tap(menu, R.id.gridview, PRODUCTS), TextActivityErJi.class);
		Activity third = open(tap(second, R.id.ListView, 0), ThumbnailActivitySanJi.class);
		Activity fourth = open(tap(third, R.id.gridview, 0), BanarActivitySiJi.class);
		open(tap(fourth, R.id.ListView, 0), ChanPinActivity.class);

		// While the category check fails, tapping the same rows must show the no-data toast.
		TestSupport.server().brokenActions.add("getIsCate");
		try {
			assertNoDataToast(second, R.id.ListView, 0);
			assertNoDataToast(fourth, R.id.ListView, 0);
		} finally {
			TestSupport.server().brokenActions.remove("getIsCate");
		}
		// 分类判断成功、取数据失败：不再按上一次的显示样式打开空列表
		TestSupport.server().brokenActions.add("product");
		try {
			((AdapterView<?>) fourth.findViewById(R.id.ListView)).performItemClick(null, 0, 0);
			// The latest dialog is the progress box opened by this tap; once it closes, the
			// request has ended.
			Dialog progress = ShadowDialog.getLatestDialog();
			TestSupport.waitUntil(() -> !progress.isShowing());
			assertNull(shadowOf(fourth).getNextStartedActivity());
		} finally {
			TestSupport.server().brokenActions.remove("product");
		}
	}

	@Test
	public void textActivityClosedDuringItsFetchLeavesNoDialogShowing() {
		TestSupport.server();
		List<Runnable> held = new ArrayList<>();
		// Holds the background fetch so the screen is still loading when it is destroyed.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		Intent intent = new Intent().putExtra("cateSon", "4").putExtra("classNames", "product")
				.putExtra("name", "产品分类");
		ActivityController<TextActivity> screen = Robolectric.buildActivity(TextActivity.class, intent).setup();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		screen.pause().stop().destroy();
		assertFalse(progress.isShowing());
		// 旧的请求这时才结束，落在已关闭的界面上
		held.forEach(Runnable::run);
		// Delivers the late result on the main looper; the test passes if this does not throw.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
