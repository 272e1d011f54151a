/*
 * Follows a message from the feedback form, through login, to the message list and its detail
 * screen, then covers paging and busy answers. Helpers from AccountsTest create an account, start
 * activities, take the next started intent and post straight to the server. Each step therefore
 * builds the screen that the previous step started. The list adds a header row and a footer row
 * around the messages, so row counts are checked as messages plus 2 and the newest message sits at
 * position 1. Failures are toggled in the shared emptyActions and brokenActions sets and always
 * undone in finally.
 */
package com.tordero.netschool.activity;

import static com.tordero.netschool.activity.AccountsTest.account;
import static com.tordero.netschool.activity.AccountsTest.login;
import static com.tordero.netschool.activity.AccountsTest.next;
import static com.tordero.netschool.activity.AccountsTest.post;
import static com.tordero.netschool.activity.AccountsTest.start;
import static com.tordero.netschool.activity.AccountsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.xztechan.R;
import com.android.xztechan.TestSupport;
import com.tordero.netschool.bean.FeedMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: leaving a message, the list of messages and a message with its reply. */
@RunWith(RobolectricTestRunner.class)
public class AccountsFeedbackTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	@Test
	public void aMessageLeftShowsInTheListWithItsReply() {
		// account() returns the account number that is later logged in with the same password.
		String number = account("secret1");
		Activity main = start(MainActivity.class, null);
		main.findViewById(R.id.jbt_main_feedback).performClick();
		FeedBackActivity feedback = start(FeedBackActivity.class, next(main));
		feedback.findViewById(R.id.jbt_commitFeed).performClick();
		// Submitting an empty message only shows the prompt toast.
		assertEquals("请输入您的反馈意见!", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.jet_feedMsg)).setText("早餐很好");
		feedback.findViewById(R.id.jbt_commitFeed).performClick();
		// 未登录：先登录，再回到留言页
		LoginActivity login = start(LoginActivity.class, next(feedback));
		login(login, number, "secret1");
		TestSupport.waitUntil(login::isFinishing);
		// After login, the form is reopened from the intent the login screen started, so the
		// message has to be typed again.
		feedback = start(FeedBackActivity.class, next(login));

		((EditText) feedback.findViewById(R.id.jet_feedMsg)).setText("早餐很好");
		((EditText) feedback.findViewById(R.id.jet_phoneNum)).setText("13900000000");
		feedback.findViewById(R.id.jbt_commitFeed).performClick();
		TestSupport.waitUntil(() -> "留言发送成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(feedback.isFinishing());
		// The intent the form starts after success is kept, and it is reused to reopen the list
		// once a reply exists.
		Intent toList = next(feedback);
		ListView list = openList(toList, 1);
		View row = row(list, 1);
		assertEquals("早餐很好", ((TextView) row.findViewById(R.id.jtv_feedMsg)).getText().toString());
		assertEquals("暂无回复", ((TextView) row.findViewById(R.id.jtv_replay_time)).getText().toString());
		row.performClick();
		// list.getContext() is the FeedListActivity, and its next started intent is the detail
		// screen.
		Activity detail = start(FeedBackDetailActivity.class, next((Activity) list.getContext()));
		assertEquals("早餐很好", text(detail, R.id.jtv_feedDetail_leave_msg));
		assertEquals("暂无回复", text(detail, R.id.jtv_feedDetail_replay));

		// The row's item is the FeedMessage; its ID lets the server store a reply under this
		// account.
		FeedMessage message = (FeedMessage) list.getItemAtPosition(1);
		TestSupport.server().reply(number, message.getID(), "感谢您的留言");
		// Reopening the list fetches the messages again, so the reply time replaces the no-reply
		// text.
		list = openList(toList, 1);
		row = row(list, 1);
		assertNotEquals("暂无回复", ((TextView) row.findViewById(R.id.jtv_replay_time)).getText().toString());
		row.performClick();
		detail = start(FeedBackDetailActivity.class, next((Activity) list.getContext()));
		assertEquals("感谢您的留言", text(detail, R.id.jtv_feedDetail_replay));
	}

	@Test
	public void theListShowsAHintWhenEmptyAndLoadsOlderPages() {
		String number = account("secret1");
		FeedListActivity empty = start(FeedListActivity.class, null);
		LoginActivity login = start(LoginActivity.class, next(empty));
		assertEquals("com.tordero.netschool.activity.FeedListActivity",
				login.getIntent().getStringExtra("classname"));
		login(login, number, "secret1");
		TestSupport.waitUntil(login::isFinishing);
		FeedListActivity feedList = start(FeedListActivity.class, next(login));
		View hint = feedList.findViewById(R.id.jtv_feedlist_nomsg_hint);
		// With no messages the hint becomes visible and the list layout is gone.
		TestSupport.waitUntil(() -> hint.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, feedList.findViewById(R.id.jll_feedlist).getVisibility());

		for (int i = 1; i <= 7; i++) {
			// Seven messages are posted straight to the server, so "留言7" is the newest.
			post("leaveMessage", "userCount", number, "contact", "", "leave_content", "留言" + i);
		}
		// 点提示重新加载：一页 5 条，新的在前
		hint.performClick();
		ListView list = feedList.findViewById(R.id.jlv_feedlist);
		// A page holds five messages, so five rows plus the header and footer make seven adapter
		// items.
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5 + 2);
		assertEquals(View.GONE, hint.getVisibility());
		// 下拉刷新的头部收起
		TestSupport.waitUntil(() -> list.getChildCount() > 0);
		// The first child is the pull-to-refresh header; a height of 0 shows it has collapsed.
		assertEquals(0, list.getChildAt(0).getHeight());
		assertEquals("留言7", ((TextView) row(list, 1).findViewById(R.id.jtv_feedMsg)).getText().toString());

		// 点底部加载更早的；连点两次只加载一次
		View footer = row(list, list.getAdapter().getCount() - 1);
		// The footer is the last adapter position. Two clicks in a row must load only one more
		// page: 7 messages plus 2 rows, with the oldest, "留言1", at position 7.
		footer.performClick();
		footer.performClick();
		TestSupport.waitUntil(() -> list.getAdapter().getCount() == 7 + 2);
		assertEquals("留言1", ((TextView) row(list, 7).findViewById(R.id.jtv_feedMsg)).getText().toString());
		footer.performClick();
		// A third click finds no older page. Once the loading dialog closes, the count must still
		// be nine.
		TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(7 + 2, list.getAdapter().getCount());
	}

	@Test
	public void aBusyServerShowsTheBusyHintOrAnEmptyList() {
		// Storing userCount in config counts as logged in, so the form submits without opening
		// login.
		AccountsTest.getConfig().edit().putString("userCount", account("secret1")).commit();
		FeedBackActivity feedback = start(FeedBackActivity.class, null);
		((EditText) feedback.findViewById(R.id.jet_feedMsg)).setText("早餐很好");
		TestSupport.server().emptyActions.add("leaveMessage");
		// The leave action answers nothing, so the form shows the busy toast and stays open.
		// replyMessage answers data that is not JSON, so the list opened afterwards must hold only
		// its header and footer.
		TestSupport.server().brokenActions.add("replyMessage");
		try {
			feedback.findViewById(R.id.jbt_commitFeed).performClick();
			TestSupport.waitUntil(() -> "系统繁忙,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(feedback.isFinishing());
			openList(null, 0);
		} finally {
			TestSupport.server().emptyActions.remove("leaveMessage");
			TestSupport.server().brokenActions.remove("replyMessage");
		}
	}

	/** Opens the list with the given intent and waits for its rows (plus header and footer). */
	private static ListView openList(Intent intent, int rows) {
		FeedListActivity feedList = start(FeedListActivity.class, intent);
		ListView list = feedList.findViewById(R.id.jlv_feedlist);
		// The count includes the header and footer rows, so rows 0 waits for exactly two adapter
		// items.
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 2);
		return list;
	}

	private static View row(ListView list, int position) {
		// Inflates a fresh row with a null convertView, whatever the list has laid out.
		return list.getAdapter().getView(position, null, list);
	}
}
