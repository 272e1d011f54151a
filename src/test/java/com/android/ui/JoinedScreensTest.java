/*
 * Covers screens that the tests start directly, and the no-network prompt raised from a
 * connectivity broadcast. Each test builds its activity with Robolectric and drives it with clicks
 * or broadcasts. It then runs the main looper, either directly or through TestSupport.waitUntil,
 * before it reads dialogs, toasts or the next started intent from the shadows. The TextActivity
 * tests start the server replacement first, because that screen fills its list in the background.
 * The connectivity and booking tests start no server.
 */
package com.android.ui;

import static com.android.xztechan.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.android.xztechan.R;
import com.android.xztechan.TestSupport;
import com.tordero.netschool.activity.MyOrderActivity;
import com.tordero.netschool.activity.OrderOnLineActivity;
import com.tordero.netschool.activity.OrderOnlineChoiceActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Screens that nothing else opens, and the no-network prompt of every BaseActivity screen. */
@RunWith(RobolectricTestRunner.class)
public class JoinedScreensTest {

	/**
	 * Sends the system connectivity-change broadcast with EXTRA_NO_CONNECTIVITY set to lost. It
	 * then idles the main looper so that the receivers the activity registered have run before the
	 * caller looks for a dialog.
	 */
	private static void connectivity(Context context, boolean lost) {
		Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		intent.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, lost);
		context.sendBroadcast(intent);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void lostConnectionPromptsOnceUntilItComesBack() {
		MyOrderActivity screen = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		// The shadow ActivityManager is given exactly one running task, whose top activity is this
		// screen. This is the state in which the prompt is expected.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(screen, MyOrderActivity.class);
		shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(top));

		connectivity(screen, true);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络不可用", shadowOf(prompt).getTitle().toString());
		// Reset clears the latest dialog, so the null that follows shows a second loss raised no
		// new prompt. A broadcast with false (connection back) re-arms the prompt, and the final
		// non-null check proves it.
		ShadowAlertDialog.reset();
		connectivity(screen, true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		connectivity(screen, false);
		connectivity(screen, true);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * The cateSon extra picks the category to list: in these tests "4" has children and "6" has
	 * none. The name extra is the title the screen must show.
	 */
	private static TextActivity openTextActivity(String cateSon) {
		TestSupport.server();
		Intent intent = new Intent().putExtra("cateSon", cateSon).putExtra("classNames", "product")
				.putExtra("name", "产品分类").putExtra("id", "5");
		return Robolectric.buildActivity(TextActivity.class, intent).setup().get();
	}

	@Test
	public void textActivityListsCategoriesAndOpensTheNextLevel() {
		TextActivity activity = openTextActivity("4");
		// The title is set from the name extra, so the wait ends once the view exists and shows
		// "产品分类".
		waitUntil(() -> activity.findViewById(R.id.includtitle) != null
				&& "产品分类".equals(((TextView) activity.findViewById(R.id.includtitle)).getText().toString()));
		ListView list = (ListView) activity.findViewById(R.id.ListView);
		assertTrue(list.getAdapter().getCount() > 0);
		// The first row's showStyle and id are read from mData before the click, to predict the
		// next screen. Style "1" opens TextActivitySanJi, "3" opens BanarActivitySanJi and any
		// other value opens ThumbnailActivitySanJi. The id travels on as cateSon.
		String style = activity.mData.get(0).get("showStyle").toString();
		String id = activity.mData.get(0).get("id").toString();
		list.performItemClick(null, 0, 0);
		// peekNextStartedActivity leaves the intent queued, so the wait does not consume it;
		// getNextStartedActivity takes it on the next line.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		Class<?> expected = "1".equals(style) ? TextActivitySanJi.class
				: "3".equals(style) ? BanarActivitySanJi.class : ThumbnailActivitySanJi.class;
		assertEquals(expected.getName(), next.getComponent().getClassName());
		assertEquals(id, next.getStringExtra("cateSon"));
	}

	@Test
	public void textActivitySaysWhenACategoryHasNoChildren() {
		TextActivity activity = openTextActivity("6");
		// The toast is the only sign of an empty category, so the test waits for it and then
		// checks the adapter still holds zero rows.
		waitUntil(() -> "该分类下没有子分类".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((ListView) activity.findViewById(R.id.ListView)).getAdapter().getCount());
	}

	@Test
	public void bookingChoiceOpensItsTwoScreens() {
		OrderOnlineChoiceActivity choice = Robolectric.buildActivity(OrderOnlineChoiceActivity.class).setup().get();
		assertEquals("在线预约", ((TextView) choice.findViewById(R.id.jtv_title_name)).getText().toString());
		choice.findViewById(R.id.jbt_goOrder).performClick();
		// The choice screen starts its targets during the click itself, so the intent is read
		// without waiting.
		Intent order = shadowOf(choice).getNextStartedActivity();
		assertEquals(OrderOnLineActivity.class.getName(), order.getComponent().getClassName());
		// The form is built from the captured intent so that it sees the same extras. Its back
		// button must then finish it.
		OrderOnLineActivity form = Robolectric.buildActivity(OrderOnLineActivity.class, order).setup().get();
		waitUntil(() -> form.findViewById(R.id.jbt_commitOrder) != null);
		form.findViewById(R.id.jbt_goback).performClick();
		assertTrue(form.isFinishing());
		choice.findViewById(R.id.jbt_myOrder).performClick();
		Intent mine = shadowOf(choice).getNextStartedActivity();
		assertEquals(MyOrderActivity.class.getName(), mine.getComponent().getClassName());
		// Building MyOrderActivity from the captured intent and getting a window shows that the
		// screen starts without failing.
		assertTrue(Robolectric.buildActivity(MyOrderActivity.class, mine).setup().get().getWindow() != null);
	}
}
