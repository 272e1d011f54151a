/*
 * Exercises the notification list, its detail screen, NotificationService and the unlock broadcast
 * with Robolectric, the test server and the app's NotificationDao. Tests either seed the database
 * through store() and msg() or let the server fill it, then read the list through its adapter as
 * the rows are built, skipping XListView's header and footer. The service tests create the
 * service, wait for its background poller to store messages and post system notifications, and
 * count poller threads by class name to show that destroy() ends them. New server titles are made
 * unique with System.nanoTime() so they can't match a message already stored or served.
 */
package com.tordero.netschool.activity;

import static com.android.xztechan.TestSupport.server;
import static com.android.xztechan.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.xztechan.R;
import com.tordero.netschool.bean.NotificationMessage;
import com.tordero.netschool.db.NotificationDao;
import com.tordero.netschool.factory.BaseFactory;
import com.tordero.netschool.service.NotificationService;
import com.tordero.netschool.view.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: the stored list, refresh from the server, the background service, the system notification. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	/**
	 * Titles of the two oldest server messages in list order, newest first: '端午放假通知' is dated
	 * 1717804800 and '系统上线' 1717200000, 604800 seconds or one week earlier.
	 */
	private static final List<String> SERVER_OLDEST = Arrays.asList("端午放假通知", "系统上线");

	@Test
	public void emptyDatabaseShowsLabelWhoseTapFetchesFromServer() {
		// Only makes sure the server is up; with nothing stored the screen shows the empty label
		// instead of the list.
		server();
		Activity a = Robolectric.buildActivity(NotificationActivity.class).setup().get();
		TextView label = a.findViewById(R.id.jtv_nullNotification);
		XListView list = a.findViewById(R.id.jlv_notificationList);
		assertEquals(View.VISIBLE, label.getVisibility());
		assertEquals(View.GONE, list.getVisibility());

		// the server answers nothing: the label stays
		server().emptyActions.add("notifications");
		try {
			label.performClick();
			// The fetch is over once a dialog has appeared and is no longer showing.
			waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
			assertEquals(View.VISIBLE, label.getVisibility());
		} finally {
			server().emptyActions.remove("notifications");
		}

		label.performClick();
		waitUntil(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, label.getVisibility());
		List<String> titles = titles(list);
		// Newer server messages may come first, but the last two must be the oldest, and no title
		// may appear twice.
		assertEquals(SERVER_OLDEST, titles.subList(titles.size() - 2, titles.size()));
		assertEquals(titles.size(), new HashSet<>(titles).size());
	}

	@Test
	public void pullDownFetchesNewerMessagesToTheTop() {
		// The stored pair matches the server's two oldest, so a refresh should add only the new
		// message.
		store(msg("1", "系统上线", 1717200000L), msg("2", "端午放假通知", 1717804800L));
		String title = "刷新" + System.nanoTime();
		server().addNotification(title, "新的内容");
		Activity a = Robolectric.buildActivity(NotificationActivity.class).setup().get();
		XListView list = a.findViewById(R.id.jlv_notificationList);
		assertEquals(SERVER_OLDEST, titles(list));
		shadowOf(Looper.getMainLooper()).idle();
		// idle() lets the layout settle; child 0 is the refresh header, zero pixels tall until a
		// pull.
		assertEquals("the refresh header is hidden until pulled", 0, list.getChildAt(0).getHeight());

		pullDown(list);
		// The fetch runs in the background, so the list is polled until it grows past the two
		// stored rows.
		waitUntil(() -> titles(list).size() > 2);
		List<String> titles = titles(list);
		assertEquals(title, titles.get(0));
		assertEquals(SERVER_OLDEST, titles.subList(titles.size() - 2, titles.size()));
		assertEquals(titles.size(), new HashSet<>(titles).size());
		assertEquals("刷新数据。。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loadMoreReadsTheNextPageFromTheDatabase() {
		List<NotificationMessage> seven = new ArrayList<>();
		for (int i = 1; i <= 7; i++) {
			// Dates 1700000001 to 1700000007 put m7 first, and the first page shows five rows.
			seven.add(msg(String.valueOf(i), "m" + i, 1700000000L + i));
		}
		store(seven.toArray(new NotificationMessage[0]));
		Activity a = Robolectric.buildActivity(NotificationActivity.class).setup().get();
		XListView list = a.findViewById(R.id.jlv_notificationList);
		assertEquals(Arrays.asList("m7", "m6", "m5", "m4", "m3"), titles(list));

		// The footer click reads the next page from the database, which holds only m2 and m1; one
		// more click finds nothing and shows the 'no more data' toast.
		footer(list).performClick();
		assertEquals(Arrays.asList("m7", "m6", "m5", "m4", "m3", "m2", "m1"), titles(list));
		footer(list).performClick();
		assertEquals(7, titles(list).size());
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rowOpensTheDetail() {
		store(msg("9", "停水通知", 1717804800L));
		Activity a = Robolectric.buildActivity(NotificationActivity.class).setup().get();
		XListView list = a.findViewById(R.id.jlv_notificationList);
		// Position headerViewsCount is the first message row; clicking the freshly built row
		// starts the detail screen.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();

		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(NotificationDetailActivity.class.getName(), intent.getComponent().getClassName());
		Activity d = Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup().get();
		assertEquals("停水通知", text(d, R.id.jtv_notif_detail_title));
		assertEquals("明天停水", text(d, R.id.jtv_notif_detail_content));
		// Dates are stored in seconds and shown from milliseconds, the locale's date and time
		// formats joined by a tab.
		long ms = 1717804800L * 1000;
		assertEquals(DateFormat.getDateFormat(d).format(ms) + "\t" + DateFormat.getTimeFormat(d).format(ms),
				text(d, R.id.jtv_notif_detail_time));
	}

	@Test
	public void servicePostsANotificationPerNewMessageAndFetchesOnlyNewerOnes() {
		server();
		// create() alone starts the polling thread, which fetches from the server, stores the
		// messages and posts a notification for each.
		ServiceController<NotificationService> sc = Robolectric.buildService(NotificationService.class).create();
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		// the messages are stored before the first is posted
		waitUntil(() -> shadowOf(nm).size() >= 2 && shadowOf(nm).size() == dao().queryPart(0, 100).size());
		List<NotificationMessage> stored = dao().queryPart(0, 100);
		// The last stored row is the oldest server message, as queryPart returns newest first.
		assertEquals(SERVER_OLDEST.get(1), stored.get(stored.size() - 1).getTitle());

		// the first message (oldest) gets the first id
		Notification n = shadowOf(nm).getNotification(1000);
		assertEquals("系统上线", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("客户端正式上线，欢迎使用。", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(1717200000L * 1000, n.when);
		// Auto-cancel clears the notification once tapped; the content intent opens the detail
		// screen with the message under 'notificationMessage'.
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(NotificationDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("系统上线", ((NotificationMessage) open.getSerializableExtra("notificationMessage")).getTitle());

		// dates are seconds: a message is newer only in a later second than the newest stored
		long newest = Long.parseLong(dao().getLastTimestamp());
		// Without this wait a message added in the newest stored second would not count as newer.
		waitUntil(() -> System.currentTimeMillis() / 1000 > newest);
		String title = "服务" + System.nanoTime();
		server().addNotification(title, "内容");
		// Called directly on the service: only messages later than the newest stored date are
		// returned and stored, so a second call right after returns none.
		List<NotificationMessage> fetched = sc.get().getServerMessage();
		assertEquals(1, fetched.size());
		assertEquals(title, fetched.get(0).getTitle());
		assertEquals(stored.size() + 1, dao().queryPart(0, 100).size());
		assertEquals(0, sc.get().getServerMessage().size());
	}

	/** A destroyed service's poller ends; creating the service again starts a new one. */
	@Test
	public void destroyingTheServiceEndsItsPoller() {
		server();
		// Counted first, since pollers from services built in earlier tests may still be alive.
		int before = pollers();
		ServiceController<NotificationService> sc = Robolectric.buildService(NotificationService.class).create();
		assertEquals(before + 1, pollers());
		sc.destroy();
		// The thread ends some time after destroy(), so the count is polled rather than checked at
		// once.
		waitUntil(() -> pollers() == before);
		sc = Robolectric.buildService(NotificationService.class).create();
		assertEquals(before + 1, pollers());
		sc.destroy();
	}

	@Test
	public void unlockBroadcastStartsTheService() {
		// The user-present broadcast is sent when the screen is unlocked; the app must answer it
		// by starting NotificationService.
		context().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
	}

	/** Polling threads of NotificationService now alive. */
	private static int pollers() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Matched by the nested class name, so only NotificationService's MessageThread
			// instances count.
			if (t.isAlive() && t.getClass().getName().endsWith("NotificationService$MessageThread")) {
				n++;
			}
		}
		return n;
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	private static NotificationDao dao() {
		return BaseFactory.getInstance(NotificationDao.class, context());
	}

	private static NotificationMessage msg(String id, String title, long date) {
		NotificationMessage m = new NotificationMessage();
		m.setID(id);
		m.setTitle(title);
		// Content is derived from the title, except that '停水通知' gets the text rowOpensTheDetail
		// expects.
		m.setContent("停水通知".equals(title) ? "明天停水" : title + "的内容");
		m.setDate(date);
		return m;
	}

	private static void store(NotificationMessage... messages) {
		dao().insert(Arrays.asList(messages));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Row titles as the adapter shows them, top to bottom. */
	private static List<String> titles(XListView list) {
		List<String> titles = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		// Header positions and the trailing footer positions are skipped, leaving only message
		// rows; getView with no recycled view builds each row fresh.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			View row = adapter.getView(i, null, list);
			titles.add(((TextView) row.findViewById(R.id.jtv_notif_item_title)).getText().toString());
		}
		return titles;
	}

	private static View footer(XListView list) {
		// The footer is the adapter's last position.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** A finger drags the list down from its top and lets go. */
	private static void pullDown(XListView list) {
		// Down at y 60, ten moves from y 80 to 460 in 40-pixel steps, then up at 460: a 400-pixel
		// drag down from near the top.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 60, 0));
		for (int y = 80; y <= 460; y += 40) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 460, 0));
	}
}
